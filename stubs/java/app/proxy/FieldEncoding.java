// Stand-in for the transport encoders library (Protobuf.IntEncoding).
package app.proxy;

public enum FieldEncoding {
    DEFAULT
}
