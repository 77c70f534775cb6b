// Stand-in for the transport encoders library (firebase-encoders ValueEncoder): only the members the app's copies call.
package encoding;

public interface PrimitiveEncoder {
    void encode(Object value, Object context) throws java.io.IOException;
}
