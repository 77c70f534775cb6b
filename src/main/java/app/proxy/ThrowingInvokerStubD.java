/*
 * Singleton ValueEncoder whose reject always ends in an exception. Class initialization runs
 * Descriptors.describe and build four times for FieldTag, with tag values 1 through 4, each paired
 * with NumberEncoding.DEFAULT.
 */
package app.proxy;

public final class ThrowingInvokerStubD implements encoders.ValueEncoder {
    public static final ThrowingInvokerStubD INSTANCE = new ThrowingInvokerStubD();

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
        Class<FieldTag> type3 = FieldTag.class;
        NumberEncoding policy3 = NumberEncoding.DEFAULT;
        encoding.Descriptors.build(encoding.Descriptors.describe(type3, new FieldTagValue(4, policy3)));
    }

    @Override // encoders.ValueEncoder
    public final void reject(Object value, Object target) {
        // Throws the exception Descriptors.unsupported makes for the value. The target argument is
        // never read, so every call fails and none returns normally.
        throw encoding.Descriptors.unsupported(value);
    }
}
