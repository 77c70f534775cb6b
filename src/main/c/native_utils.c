/*
 * JNI library "native_utils" for com.norretix.quotahub.NativeUtils: forks tun2socks with the tun fd,
 * reaps it, and speaks the tun-lease protocol to the proxy core over an abstract Unix socket.
 *
 * Tun-lease wire format (both ends here: this file and the core stand-in in stubs/):
 *   app -> core: 4 bytes, the sequence (big-endian), with the tun fd attached as SCM_RIGHTS;
 *   core -> app: 8 bytes, the ack (seq << 8) | status (big-endian), status 0 = ok.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <stddef.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <sys/types.h>
#include <sys/un.h>
#include <sys/wait.h>
#include <unistd.h>

#define FN(name) Java_com_norretix_quotahub_NativeUtils_##name

JNIEXPORT jint JNICALL FN(clearCloseOnExec)(JNIEnv *env, jobject self, jint fd) {
    int flags = fcntl(fd, F_GETFD);
    if (flags < 0 || fcntl(fd, F_SETFD, flags & ~FD_CLOEXEC) < 0) return -errno;
    return 0;
}

/* fork + exec `bin -device fd://N -proxy URL -loglevel LEVEL`, keeping tunFd open in the child. */
JNIEXPORT jint JNICALL FN(forkExecTun2socks)(JNIEnv *env, jobject self, jint tunFd, jstring jbin,
                                             jstring jproxy, jstring jlevel) {
    if (jbin == NULL || jproxy == NULL || jlevel == NULL) return -EINVAL;
    const char *bin = (*env)->GetStringUTFChars(env, jbin, NULL);
    const char *proxy = (*env)->GetStringUTFChars(env, jproxy, NULL);
    const char *level = (*env)->GetStringUTFChars(env, jlevel, NULL);
    char device[32];
    snprintf(device, sizeof device, "fd://%d", (int) tunFd);
    char *argv[] = {(char *) bin, "-device", device, "-proxy", (char *) proxy, "-loglevel", (char *) level, NULL};
    pid_t pid = fork();
    if (pid == 0) {
        /* Only async-signal-safe calls until exec: the JVM is multithreaded. */
        sigset_t all;
        sigemptyset(&all);
        sigprocmask(SIG_SETMASK, &all, NULL);
        int flags = fcntl(tunFd, F_GETFD);
        if (flags >= 0) fcntl(tunFd, F_SETFD, flags & ~FD_CLOEXEC);
        execv(bin, argv);
        _exit(127);
    }
    int err = errno;
    (*env)->ReleaseStringUTFChars(env, jbin, bin);
    (*env)->ReleaseStringUTFChars(env, jproxy, proxy);
    (*env)->ReleaseStringUTFChars(env, jlevel, level);
    return pid < 0 ? -err : pid;
}

/* Non-blocking: 1 when the child has exited (and is reaped now), 0 while it runs, -errno on error. */
JNIEXPORT jint JNICALL FN(tryReapTun2socks)(JNIEnv *env, jobject self, jint pid) {
    int status;
    pid_t r = waitpid(pid, &status, WNOHANG);
    if (r < 0) return -errno;
    return r == pid ? 1 : 0;
}

/* Blocks until the child exits: its exit code, 128 + signal when killed, -errno on error. */
JNIEXPORT jint JNICALL FN(waitTun2socks)(JNIEnv *env, jobject self, jint pid) {
    int status;
    pid_t r;
    do r = waitpid(pid, &status, 0); while (r < 0 && errno == EINTR);
    if (r < 0) return -errno;
    return WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
}

/* Connects to the abstract socket `name`; the fd, or -errno (-ECONNREFUSED/-ENOENT while nobody listens). */
JNIEXPORT jint JNICALL FN(tunLeaseConnect)(JNIEnv *env, jobject self, jstring jname, jint timeoutSec) {
    if (jname == NULL) return -EINVAL;
    struct sockaddr_un addr;
    memset(&addr, 0, sizeof addr);
    addr.sun_family = AF_UNIX;
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    size_t len = strlen(name);
    if (len + 1 > sizeof addr.sun_path) {
        (*env)->ReleaseStringUTFChars(env, jname, name);
        return -ENAMETOOLONG;
    }
    memcpy(addr.sun_path + 1, name, len);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    int fd = socket(AF_UNIX, SOCK_STREAM | SOCK_CLOEXEC, 0);
    if (fd < 0) return -errno;
    /* Bounds a connect to a full backlog, and later pushes; reads of acks stay blocking. */
    struct timeval tv = {timeoutSec > 0 ? timeoutSec : 1, 0};
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
    int r;
    do r = connect(fd, (struct sockaddr *) &addr, offsetof(struct sockaddr_un, sun_path) + 1 + len);
    while (r < 0 && errno == EINTR);
    if (r < 0) {
        int err = errno;
        close(fd);
        return -err;
    }
    return fd;
}

/* SO_PEERCRED of the connected peer: [pid, uid, gid], or null. */
JNIEXPORT jintArray JNICALL FN(tunLeasePeer)(JNIEnv *env, jobject self, jint fd) {
    struct ucred cred;
    socklen_t len = sizeof cred;
    if (getsockopt(fd, SOL_SOCKET, SO_PEERCRED, &cred, &len) < 0) return NULL;
    jint values[3] = {(jint) cred.pid, (jint) cred.uid, (jint) cred.gid};
    jintArray out = (*env)->NewIntArray(env, 3);
    if (out != NULL) (*env)->SetIntArrayRegion(env, out, 0, 3, values);
    return out;
}

/* Sends the sequence with tunFd attached (SCM_RIGHTS); 0 = sent, -errno otherwise. */
JNIEXPORT jint JNICALL FN(tunLeasePush)(JNIEnv *env, jobject self, jint fd, jint tunFd, jint seq) {
    unsigned char data[4] = {(unsigned char) (seq >> 24), (unsigned char) (seq >> 16),
                             (unsigned char) (seq >> 8), (unsigned char) seq};
    struct iovec iov = {data, sizeof data};
    union { struct cmsghdr align; char buf[CMSG_SPACE(sizeof(int))]; } control;
    memset(&control, 0, sizeof control);
    struct msghdr msg = {0};
    msg.msg_iov = &iov;
    msg.msg_iovlen = 1;
    msg.msg_control = control.buf;
    msg.msg_controllen = sizeof control.buf;
    struct cmsghdr *cmsg = CMSG_FIRSTHDR(&msg);
    cmsg->cmsg_level = SOL_SOCKET;
    cmsg->cmsg_type = SCM_RIGHTS;
    cmsg->cmsg_len = CMSG_LEN(sizeof(int));
    int passed = tunFd;
    memcpy(CMSG_DATA(cmsg), &passed, sizeof passed);
    ssize_t n;
    do n = sendmsg(fd, &msg, MSG_NOSIGNAL); while (n < 0 && errno == EINTR);
    if (n < 0) return -errno;
    return n == (ssize_t) sizeof data ? 0 : -EIO;
}

/* Blocks for the next 8-byte ack; -1 at end of stream or on error (a shutdown ends a pending read). */
JNIEXPORT jlong JNICALL FN(tunLeaseReadAck)(JNIEnv *env, jobject self, jint fd) {
    unsigned char buf[8];
    size_t got = 0;
    while (got < sizeof buf) {
        ssize_t n = recv(fd, buf + got, sizeof buf - got, 0);
        if (n < 0 && errno == EINTR) continue;
        if (n <= 0) return -1;
        got += (size_t) n;
    }
    uint64_t ack = 0;
    for (int i = 0; i < 8; i++) ack = (ack << 8) | buf[i];
    return (jlong) (ack & 0x7fffffffffffffffULL);
}

JNIEXPORT void JNICALL FN(tunLeaseClose)(JNIEnv *env, jobject self, jint fd) {
    if (fd >= 0) close(fd);
}

JNIEXPORT void JNICALL FN(tunLeaseShutdown)(JNIEnv *env, jobject self, jint fd) {
    if (fd >= 0) shutdown(fd, SHUT_RDWR);
}
