/*
 * Shared singleton whose class initializer passes ProtoField.class with ProtoFieldValue numbers 1
 * then 2, DEFAULT encoding, through B.p_2.q and B.p_2.B; a never returns normally, throwing
 * B.p_2.h(value).
 */
package app.proxy;

public final class ProtoRegistrarThree implements a3.d_2 {
    public static final ProtoRegistrarThree INSTANCE = new ProtoRegistrarThree();

    static {
        Class<ProtoField> fieldType = ProtoField.class;
        FieldEncoding encoding = FieldEncoding.DEFAULT;
        B.p_2.B(B.p_2.q(fieldType, new ProtoFieldValue(1, encoding)));
        Class<ProtoField> fieldType2 = ProtoField.class;
        FieldEncoding encoding2 = FieldEncoding.DEFAULT;
        B.p_2.B(B.p_2.q(fieldType2, new ProtoFieldValue(2, encoding2)));
    }

    @Override
    public final void a(Object value, Object context) {
        throw B.p_2.h(value);
    }
}
