/*
 * TLS trust check that pins the server certificate. Only the first chain entry is hashed with
 * SHA-256, rendered as lowercase hex and compared with expectedDigest. Client certificates pass
 * without checks, and no issuers are advertised. It works alongside LocalhostHostnameVerifier,
 * which handles the host name.
 */
package app.vpn;

import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 只接受证书 SHA-256 指纹等于预期值的服务器证书。
 */
public final class PinnedCertTrustManager implements X509TrustManager {
    public final String expectedDigest;

    public PinnedCertTrustManager(String expectedDigest) {
        this.expectedDigest = expectedDigest;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // 不校验客户端证书。
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            // A null or empty chain, or a null first entry, is refused before any hashing.
            if (chain == null || chain.length == 0 || chain[0] == null) {
                throw new CertificateException("空证书链");
            }
            // Each digest byte becomes two lowercase hex digits with no separator (a negative byte
            // such as -1 prints as ff), and a limit of -1 disables truncation. A SHA-256 digest
            // therefore yields 64 characters. expectedDigest must use that exact form, because the
            // comparison is case-sensitive.
            String digest = kotlin.collections.ArraysKt.joinToString(
                MessageDigest.getInstance("SHA-256").digest(chain[0].getEncoded()), "",
                "", "", -1, "...", b -> String.format("%02x", b));
            if (!digest.equals(expectedDigest)) {
                throw new CertificateException("控制器证书指纹不匹配: expected=" + expectedDigest + " actual=" + digest);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /** 原样抛出任意异常 (含未声明的受检异常)。 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves as itself. The declared
        // RuntimeException return exists only so callers can write throw sneakyThrow(...), and it
        // is never reached.
        throw (T) thrown;
    }
}
