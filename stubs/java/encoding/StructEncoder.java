// Stand-in for the transport encoders library (firebase-encoders ObjectEncoder): only the members the app's copies call.
package encoding;

public interface StructEncoder {
    void encode(Object value, Object context) throws java.io.IOException;
}
