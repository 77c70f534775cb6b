// Stand-in for the transport encoders library (the @Protobuf field annotation type).
package app.proxy;

public interface ProtoField {
}
