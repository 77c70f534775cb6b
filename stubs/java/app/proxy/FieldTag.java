// Stand-in for the transport encoders library (the @Protobuf field annotation type, second naming).
package app.proxy;

public interface FieldTag {
}
