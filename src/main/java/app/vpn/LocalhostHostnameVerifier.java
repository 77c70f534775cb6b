/*
 * Host check for a TLS connection that passes only on that exact string; null or any other
 * spelling, including localhost, fails.
 */
package app.vpn;

import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 只接受主机名 127.0.0.1; 证书本身由 {@link PinnedCertTrustManager} 按指纹校验。
 */
public final class LocalhostHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return Objects.equals(hostname, "127.0.0.1");
    }
}
