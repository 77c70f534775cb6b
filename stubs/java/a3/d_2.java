// Stand-in for the transport encoders library (ObjectEncoder, as the shrinker named it in the generated encoders).
package a3;

public interface d_2 {
    void a(Object value, Object context);
}
