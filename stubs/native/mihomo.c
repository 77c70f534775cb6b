/*
 * Stand-in for the proxy core (mihomo), which the Dart side starts and the app only talks to. Serves:
 *  - the HTTPS controller on 127.0.0.1 with a self-signed certificate made at start (its SHA-256 is
 *    printed for the app's pin): GET /traffic streams {"up":N,"down":N} lines once a second from the
 *    SOCKS5 byte counters, POST /cache/dns/flush answers 204; 401 without "Authorization: Bearer SECRET";
 *  - a SOCKS5 port (no auth, CONNECT) whose relayed bytes feed those counters;
 *  - the tun-lease socket (abstract Unix socket NAME): takes the tun fd sent by SCM_RIGHTS with a 4-byte
 *    big-endian sequence, holds it, and acks with 8 bytes big-endian (seq << 8) | status, 0 = ok.
 * Start: target/native/mihomo [-controller PORT] [-secret S] [-socks PORT] [-tun-lease flwebsite-tun-UUID]
 * (a port left out or 0 is a free one). Its first stdout line: "controller=P socks=P fingerprint=HEX pid=PID".
 */
#define _GNU_SOURCE
#include <arpa/inet.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <signal.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <unistd.h>
#include <openssl/ssl.h>
#include <openssl/x509v3.h>

static SSL_CTX *tls;
static const char *secret = "";
static volatile uint64_t bytes_up, bytes_down;
static int held_tun_fd = -1;
static pthread_mutex_t held_lock = PTHREAD_MUTEX_INITIALIZER;

static int listen_tcp(int port) {
    int fd = socket(AF_INET, SOCK_STREAM, 0), one = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    struct sockaddr_in a = {.sin_family = AF_INET, .sin_port = htons(port), .sin_addr.s_addr = htonl(INADDR_LOOPBACK)};
    if (bind(fd, (struct sockaddr *) &a, sizeof a) < 0 || listen(fd, 64) < 0) { perror("tcp listen"); exit(1); }
    return fd;
}

static int bound_port(int fd) {
    struct sockaddr_in a;
    socklen_t len = sizeof a;
    getsockname(fd, (struct sockaddr *) &a, &len);
    return ntohs(a.sin_port);
}

static void spawn(void *(*fn)(void *), intptr_t arg) {
    pthread_t t;
    pthread_create(&t, NULL, fn, (void *) arg);
    pthread_detach(t);
}

/* ---- HTTPS controller ---- */
static void *controller_conn(void *arg) {
    int fd = (int) (intptr_t) arg;
    SSL *ssl = SSL_new(tls);
    SSL_set_fd(ssl, fd);
    char req[8192];
    int got = 0;
    if (SSL_accept(ssl) <= 0) goto done;
    while (got < (int) sizeof req - 1) {
        int n = SSL_read(ssl, req + got, sizeof req - 1 - got);
        if (n <= 0) goto done;
        got += n;
        req[got] = 0;
        if (strstr(req, "\r\n\r\n")) break;
    }
    char want[600], *auth = strcasestr(req, "\r\nAuthorization:");
    snprintf(want, sizeof want, "Bearer %s", secret);
    if (auth) for (auth += 16; *auth == ' '; auth++) {}
    if (*secret && (auth == NULL || strncmp(auth, want, strlen(want)) != 0 || (auth[strlen(want)] != '\r'))) {
        const char *r = "HTTP/1.1 401 Unauthorized\r\nContent-Type: application/json\r\nContent-Length: 27\r\n"
                        "Connection: close\r\n\r\n{\"message\":\"Unauthorized\"}\n";
        SSL_write(ssl, r, strlen(r));
    } else if (strncmp(req, "GET /traffic ", 13) == 0) {
        const char *h = "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nTransfer-Encoding: chunked\r\n\r\n";
        if (SSL_write(ssl, h, strlen(h)) <= 0) goto done;
        uint64_t up = bytes_up, down = bytes_down;
        for (;;) {
            sleep(1);
            uint64_t nu = bytes_up, nd = bytes_down;
            char line[128], chunk[160];
            int len = snprintf(line, sizeof line, "{\"up\":%llu,\"down\":%llu}\n",
                               (unsigned long long) (nu - up), (unsigned long long) (nd - down));
            int clen = snprintf(chunk, sizeof chunk, "%x\r\n%s\r\n", len, line);
            if (SSL_write(ssl, chunk, clen) <= 0) break;
            up = nu;
            down = nd;
        }
    } else if (strncmp(req, "POST /cache/dns/flush ", 22) == 0) {
        const char *r = "HTTP/1.1 204 No Content\r\nConnection: close\r\n\r\n";
        SSL_write(ssl, r, strlen(r));
    } else {
        const char *r = "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        SSL_write(ssl, r, strlen(r));
    }
done:
    SSL_shutdown(ssl);
    SSL_free(ssl);
    close(fd);
    return NULL;
}

static void make_certificate(char *hex) {
    EVP_PKEY *key = EVP_EC_gen("P-256");
    X509 *x = X509_new();
    X509_set_version(x, 2);
    ASN1_INTEGER_set(X509_get_serialNumber(x), (long) getpid());
    X509_gmtime_adj(X509_getm_notBefore(x), -3600);
    X509_gmtime_adj(X509_getm_notAfter(x), 3650L * 86400);
    X509_set_pubkey(x, key);
    X509_NAME *name = X509_get_subject_name(x);
    X509_NAME_add_entry_by_txt(name, "CN", MBSTRING_ASC, (const unsigned char *) "127.0.0.1", -1, -1, 0);
    X509_set_issuer_name(x, name);
    X509V3_CTX v3;
    X509V3_set_ctx_nodb(&v3);
    X509V3_set_ctx(&v3, x, x, NULL, NULL, 0);
    X509_EXTENSION *san = X509V3_EXT_conf_nid(NULL, &v3, NID_subject_alt_name, "IP:127.0.0.1");
    X509_add_ext(x, san, -1);
    X509_EXTENSION_free(san);
    X509_sign(x, key, EVP_sha256());
    tls = SSL_CTX_new(TLS_server_method());
    if (SSL_CTX_use_certificate(tls, x) != 1 || SSL_CTX_use_PrivateKey(tls, key) != 1) { fprintf(stderr, "tls setup failed\n"); exit(1); }
    unsigned char md[32];
    unsigned int mdlen = 0;
    X509_digest(x, EVP_sha256(), md, &mdlen);
    for (unsigned int i = 0; i < mdlen; i++) sprintf(hex + 2 * i, "%02x", md[i]);
}

/* ---- SOCKS5 ---- */
static int read_full(int fd, void *buf, size_t len) {
    for (size_t got = 0; got < len;) {
        ssize_t n = read(fd, (char *) buf + got, len - got);
        if (n <= 0) return -1;
        got += (size_t) n;
    }
    return 0;
}

static void *socks_conn(void *arg) {
    int c = (int) (intptr_t) arg, r = -1;
    unsigned char b[262], host[256], port[2];
    if (read_full(c, b, 2) || read_full(c, b + 2, b[1]) || write(c, "\x05\x00", 2) != 2) goto done;
    if (read_full(c, b, 4) || b[0] != 5 || b[1] != 1) goto done;
    if (b[3] == 1 && !read_full(c, b + 4, 4)) inet_ntop(AF_INET, b + 4, (char *) host, sizeof host);
    else if (b[3] == 4 && !read_full(c, b + 4, 16)) inet_ntop(AF_INET6, b + 4, (char *) host, sizeof host);
    else if (b[3] == 3 && !read_full(c, b + 4, 1) && !read_full(c, host, b[4])) host[b[4]] = 0;
    else goto done;
    if (read_full(c, port, 2)) goto done;
    char service[8];
    snprintf(service, sizeof service, "%d", port[0] << 8 | port[1]);
    struct addrinfo hints = {.ai_socktype = SOCK_STREAM}, *ai = NULL;
    if (getaddrinfo((char *) host, service, &hints, &ai) == 0) {
        r = socket(ai->ai_family, SOCK_STREAM, 0);
        if (connect(r, ai->ai_addr, ai->ai_addrlen) < 0) { close(r); r = -1; }
        freeaddrinfo(ai);
    }
    unsigned char reply[10] = {5, r < 0 ? 5 : 0, 0, 1};
    if (write(c, reply, sizeof reply) != sizeof reply || r < 0) goto done;
    struct pollfd p[2] = {{c, POLLIN, 0}, {r, POLLIN, 0}};
    char buf[16384];
    while (poll(p, 2, -1) > 0) {
        int from = (p[0].revents & (POLLIN | POLLHUP | POLLERR)) ? 0 : 1;
        ssize_t n = read(p[from].fd, buf, sizeof buf);
        if (n <= 0 || write(p[1 - from].fd, buf, n) != n) break;
        __atomic_add_fetch(from == 0 ? &bytes_up : &bytes_down, (uint64_t) n, __ATOMIC_RELAXED);
    }
done:
    if (r >= 0) close(r);
    close(c);
    return NULL;
}

/* ---- tun lease ---- */
static void *lease_conn(void *arg) {
    int c = (int) (intptr_t) arg;
    for (;;) {
        unsigned char seq[4];
        struct iovec iov = {seq, sizeof seq};
        union { struct cmsghdr align; char buf[CMSG_SPACE(sizeof(int))]; } control;
        struct msghdr msg = {.msg_iov = &iov, .msg_iovlen = 1, .msg_control = control.buf, .msg_controllen = sizeof control.buf};
        ssize_t n = recvmsg(c, &msg, MSG_CMSG_CLOEXEC | MSG_WAITALL);
        if (n != (ssize_t) sizeof seq) break;
        int fd = -1;
        struct cmsghdr *cm = CMSG_FIRSTHDR(&msg);
        if (cm && cm->cmsg_level == SOL_SOCKET && cm->cmsg_type == SCM_RIGHTS) memcpy(&fd, CMSG_DATA(cm), sizeof fd);
        if (fd >= 0) {
            /* The newest lease replaces the fd held before. */
            pthread_mutex_lock(&held_lock);
            if (held_tun_fd >= 0) close(held_tun_fd);
            held_tun_fd = fd;
            pthread_mutex_unlock(&held_lock);
        }
        uint64_t ack = ((uint64_t) ((uint32_t) seq[0] << 24 | seq[1] << 16 | seq[2] << 8 | seq[3]) << 8) | (fd >= 0 ? 0 : 1);
        unsigned char out[8];
        for (int i = 0; i < 8; i++) out[i] = (unsigned char) (ack >> (56 - 8 * i));
        if (send(c, out, sizeof out, MSG_NOSIGNAL) != sizeof out) break;
    }
    close(c);
    return NULL;
}

static void *accept_loop(void *arg) {
    int fd = (int) ((intptr_t) arg & 0xffffff), kind = (int) ((intptr_t) arg >> 24);
    void *(*handlers[])(void *) = {controller_conn, socks_conn, lease_conn};
    for (;;) {
        int c = accept(fd, NULL, NULL);
        if (c >= 0) spawn(handlers[kind], c);
        else if (errno != EINTR) return NULL;
    }
}

int main(int argc, char **argv) {
    int controller_port = 0, socks_port = 0;
    const char *lease = NULL;
    for (int i = 1; i + 1 < argc; i += 2) {
        if (strcmp(argv[i], "-controller") == 0) controller_port = atoi(argv[i + 1]);
        else if (strcmp(argv[i], "-secret") == 0) secret = argv[i + 1];
        else if (strcmp(argv[i], "-socks") == 0) socks_port = atoi(argv[i + 1]);
        else if (strcmp(argv[i], "-tun-lease") == 0) lease = argv[i + 1];
    }
    signal(SIGPIPE, SIG_IGN);
    char hex[65] = "";
    make_certificate(hex);
    int controller = listen_tcp(controller_port), socks = listen_tcp(socks_port);
    if (lease != NULL) {
        struct sockaddr_un a = {.sun_family = AF_UNIX};
        size_t len = strlen(lease);
        if (len + 1 > sizeof a.sun_path) { fprintf(stderr, "lease name too long\n"); return 1; }
        memcpy(a.sun_path + 1, lease, len);
        int fd = socket(AF_UNIX, SOCK_STREAM, 0);
        if (bind(fd, (struct sockaddr *) &a, offsetof(struct sockaddr_un, sun_path) + 1 + len) < 0 || listen(fd, 8) < 0) {
            perror("lease listen");
            return 1;
        }
        spawn(accept_loop, (intptr_t) 2 << 24 | fd);
    }
    spawn(accept_loop, (intptr_t) 1 << 24 | socks);
    printf("controller=%d socks=%d fingerprint=%s pid=%d\n", bound_port(controller), bound_port(socks), hex, (int) getpid());
    fflush(stdout);
    accept_loop((void *) (intptr_t) controller);
    return 1;
}
