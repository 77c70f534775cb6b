// Stand-in for the transport encoders library (Protobuf.IntEncoding, second naming).
package app.proxy;

public enum NumberEncoding {
    DEFAULT
}
