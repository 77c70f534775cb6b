/*
 * Shared singleton whose class initializer passes ProtoField.class with a ProtoFieldValue numbered
 * 1, DEFAULT encoding, through B.p_2.q then B.p_2.B; a never returns normally, throwing
 * B.p_2.h(value).
 */
package app.proxy;

public final class ProtoRegistrarOne implements a3.d_2 {
    public static final ProtoRegistrarOne INSTANCE = new ProtoRegistrarOne();

    static {
        Class<ProtoField> fieldType = ProtoField.class;
        FieldEncoding encoding = FieldEncoding.DEFAULT;
        B.p_2.B(B.p_2.q(fieldType, new ProtoFieldValue(1, encoding)));
    }

    @Override
    public final void a(Object value, Object context) {
        throw B.p_2.h(value);
    }
}
