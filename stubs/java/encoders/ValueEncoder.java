// Stand-in for the transport encoders library (the ObjectEncoder interface of generated encoders).
package encoders;

public interface ValueEncoder {
    void reject(Object value, Object target);
}
