// Stand-in for the transport encoders library (firebase-encoders EncodingException).
package encoding;

public final class EncodeException extends RuntimeException {
    public EncodeException(String message) {
        super(message);
    }

    public EncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
