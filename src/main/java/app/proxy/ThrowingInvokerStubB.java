/*
 * Singleton ValueEncoder. Class initialization describes and builds FieldTag descriptors for tag
 * values 1 and 2 with NumberEncoding.DEFAULT, and reject throws the exception
 * Descriptors.unsupported makes for the value, ignoring target.
 */
package app.proxy;

public final class ThrowingInvokerStubB implements encoders.ValueEncoder {
    public static final ThrowingInvokerStubB INSTANCE = new ThrowingInvokerStubB();

    static {
        Class<FieldTag> type = FieldTag.class;
        NumberEncoding policy = NumberEncoding.DEFAULT;
        encoding.Descriptors.build(encoding.Descriptors.describe(type, new FieldTagValue(1, policy)));
        Class<FieldTag> type1 = FieldTag.class;
        NumberEncoding policy1 = NumberEncoding.DEFAULT;
        encoding.Descriptors.build(encoding.Descriptors.describe(type1, new FieldTagValue(2, policy1)));
    }

    @Override // encoders.ValueEncoder
    public final void reject(Object value, Object target) {
        throw encoding.Descriptors.unsupported(value);
    }
}
