// Stand-in for the transport encoders library (AtProtobuf's annotation value: tag and int encoding).
package app.proxy;

public final class ProtoFieldValue implements ProtoField {
    public final int tag;
    public final FieldEncoding encoding;

    public ProtoFieldValue(int tag, FieldEncoding encoding) {
        this.tag = tag;
        this.encoding = encoding;
    }
}
