/*
 * Stand-in for tun2socks (the program the app forks to carry the TUN device's packets to the proxy
 * core's SOCKS5 port). Same command line as the app passes:
 *   tun2socks -device fd://N -proxy socks5://127.0.0.1:PORT -loglevel LEVEL
 * It checks that fd N is open, holds it, and runs until killed. Exit 2 on a bad command line or fd.
 */
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <signal.h>
#include <sys/prctl.h>
#include <unistd.h>

int main(int argc, char **argv) {
    const char *device = NULL, *proxy = NULL, *level = "info";
    for (int i = 1; i + 1 < argc; i += 2) {
        if (strcmp(argv[i], "-device") == 0) device = argv[i + 1];
        else if (strcmp(argv[i], "-proxy") == 0) proxy = argv[i + 1];
        else if (strcmp(argv[i], "-loglevel") == 0) level = argv[i + 1];
    }
    if (device == NULL || strncmp(device, "fd://", 5) != 0 || proxy == NULL || strncmp(proxy, "socks5://", 9) != 0) {
        fprintf(stderr, "usage: %s -device fd://N -proxy socks5://HOST:PORT [-loglevel LEVEL]\n", argv[0]);
        return 2;
    }
    int fd = atoi(device + 5);
    if (fcntl(fd, F_GETFD) < 0) {
        fprintf(stderr, "tun2socks: fd %d is not open\n", fd);
        return 2;
    }
    /* Under Robolectric Process.killProcess kills nothing: end with the thread that forked us, so a test run
       leaves no child behind. */
    prctl(PR_SET_PDEATHSIG, SIGKILL);
    if (getppid() == 1) return 0;
    if (strcmp(level, "debug") == 0) fprintf(stderr, "tun2socks: holding fd %d, proxy %s\n", fd, proxy);
    for (;;) pause();
}
