/*
 * Singleton ValueEncoder that builds one FieldTag descriptor, tag 1 with NumberEncoding.DEFAULT,
 * at class initialization. Its reject throws the exception Descriptors.unsupported makes, ignoring
 * target.
 */
package app.proxy;

public final class ThrowingInvokerStubH implements encoders.ValueEncoder {
    public static final ThrowingInvokerStubH INSTANCE = new ThrowingInvokerStubH();

    static {
        Class<FieldTag> type = FieldTag.class;
        NumberEncoding policy = NumberEncoding.DEFAULT;
        encoding.Descriptors.build(encoding.Descriptors.describe(type, new FieldTagValue(1, policy)));
    }

    @Override // encoders.ValueEncoder
    public final void reject(Object value, Object target) {
        throw encoding.Descriptors.unsupported(value);
    }
}
