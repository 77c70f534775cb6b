// Stand-in for the transport encoders library (AtProtobuf's annotation value, second naming).
package app.proxy;

public final class FieldTagValue implements FieldTag {
    public final int tag;
    public final NumberEncoding encoding;

    public FieldTagValue(int tag, NumberEncoding encoding) {
        this.tag = tag;
        this.encoding = encoding;
    }
}
