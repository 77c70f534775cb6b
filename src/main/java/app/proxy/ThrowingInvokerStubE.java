/*
 * Singleton ValueEncoder whose reject always ends in an exception. Class initialization runs
 * Descriptors.describe and build for FieldTag with tag values 1, 2 and 3, each using
 * NumberEncoding.DEFAULT.
 */
package app.proxy;

public final class ThrowingInvokerStubE implements encoders.ValueEncoder {
    public static final ThrowingInvokerStubE INSTANCE = new ThrowingInvokerStubE();

    static {
        Class<FieldTag> type = FieldTag.class;
        NumberEncoding policy = NumberEncoding.DEFAULT;
        encoding.Descriptors.build(encoding.Descriptors.describe(type, new FieldTagValue(1, policy)));
        Class<FieldTag> type1 = FieldTag.class;
        NumberEncoding policy1 = NumberEncoding.DEFAULT;
        encoding.Descriptors.build(encoding.Descriptors.describe(type1, new FieldTagValue(2, policy1)));
        Class<FieldTag> type2 = FieldTag.class;
        NumberEncoding policy2 = NumberEncoding.DEFAULT;
        encoding.Descriptors.build(encoding.Descriptors.describe(type2, new FieldTagValue(3, policy2)));
    }

    @Override // encoders.ValueEncoder
    public final void reject(Object value, Object target) {
        // Throws the exception Descriptors.unsupported makes for the value; target is ignored, so
        // no call returns normally.
        throw encoding.Descriptors.unsupported(value);
    }
}
