/*
 * Runs one of four posted actions chosen by kind, each passing the stored token along: a progress
 * notification refresh or a background command timeout on MihomoVpnService, a capture sequence
 * completion on a SessionAbortHandler's callback, or a state change on a StateObserver. owner and
 * payload are typed only as Object and are cast in run, so the constructor used must match the
 * kind.
 */
package app.vpn;

import android.hardware.camera2.CameraCaptureSession;

import com.norretix.quotahub.MihomoVpnService;

import camera.SessionAbortHandler;
import kotlin.jvm.internal.Ref;
import support.StateEvent;
import support.StateObserver;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final long token;
    public final Object owner;

    /**
     * This constructor takes kind directly; if kind does not match the owner and payload types,
     * run fails with a ClassCastException.
     */
    public TaskRunnable(Object owner, Object payload, long token, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.token = token;
    }

    public final Object payload;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MihomoVpnService.runProgressNotificationRefresh((MihomoVpnService) this.owner, this.token, (Ref.ObjectRef) this.payload);
                return;
            case 1:
                MihomoVpnService mihomoVpnService = (MihomoVpnService) this.owner;
                String str = (String) this.payload;
                MihomoVpnService.onBackgroundCommandTimeoutFired(this.token, mihomoVpnService, str);
                return;
            case 2:
                SessionAbortHandler sessionAbortHandler = (SessionAbortHandler) this.owner;
                CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) this.payload;
                // Passes -1 as the sequence id and the token as the frame number.
                sessionAbortHandler.callback.onCaptureSequenceCompleted(cameraCaptureSession, -1, this.token);
                return;
            default:
                ((StateObserver) this.owner).onStateChanged((StateEvent) this.payload, this.token);
                return;
        }
    }

    public TaskRunnable(MihomoVpnService mihomoVpnService, long token, Ref.ObjectRef runnableHolder) {
        this.kind = 0;
        this.owner = mihomoVpnService;
        this.token = token;
        this.payload = runnableHolder;
    }

    public TaskRunnable(long token, MihomoVpnService mihomoVpnService, String str) {
        this.kind = 1;
        this.token = token;
        this.owner = mihomoVpnService;
        this.payload = str;
    }
}
