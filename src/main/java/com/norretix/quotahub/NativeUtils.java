/*
 * Declares JNI methods implemented in the native_utils library, which is loaded when the class
 * initializes. Callers reach them through the INSTANCE singleton.
 */
package com.norretix.quotahub;

public final class NativeUtils {
    public static final NativeUtils INSTANCE = new NativeUtils();

    private NativeUtils() {}

    static {
        // A missing library surfaces as UnsatisfiedLinkError the first time NativeUtils is
        // touched, before INSTANCE exists.
        System.loadLibrary("native_utils");
    }

    public final native int clearCloseOnExec(int fd);
    public final native int forkExecTun2socks(int tunFd, String binaryPath, String proxyUrl, String logLevel);
    public final native int tryReapTun2socks(int pid);
    public final native int waitTun2socks(int pid);

    public final native int[] tunLeasePeer(int handle);
    public final native int tunLeasePush(int handle, int fd, int sequence);
    public final native long tunLeaseReadAck(int handle);
    public final native void tunLeaseClose(int handle);
    public final native void tunLeaseShutdown(int handle);
    public final native int tunLeaseConnect(String socketName, int timeoutSec);
}
