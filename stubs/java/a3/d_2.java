// Stand-in for the transport encoders library (ObjectEncoder, under the name the generated encoders use).
package a3;

public interface d_2 {
    void a(Object value, Object context);
}
