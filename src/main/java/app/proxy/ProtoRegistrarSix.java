/*
 * Shared singleton whose class initializer runs once, on first use of the class, and feeds six
 * ProtoFieldValue objects numbered 1 through 6, each with DEFAULT encoding and paired with
 * ProtoField.class, one at a time through B.p_2.q and then B.p_2.B in ascending order. Its a
 * method never completes normally; it throws whatever B.p_2.h builds from the value and ignores
 * the context argument.
 */
package app.proxy;

public final class ProtoRegistrarSix implements a3.d_2 {
    public static final ProtoRegistrarSix INSTANCE = new ProtoRegistrarSix();

    static {
        Class<ProtoField> fieldType = ProtoField.class;
        FieldEncoding encoding = FieldEncoding.DEFAULT;
        B.p_2.B(B.p_2.q(fieldType, new ProtoFieldValue(1, encoding)));
        Class<ProtoField> fieldType2 = ProtoField.class;
        FieldEncoding encoding2 = FieldEncoding.DEFAULT;
        B.p_2.B(B.p_2.q(fieldType2, new ProtoFieldValue(2, encoding2)));
        Class<ProtoField> fieldType3 = ProtoField.class;
        FieldEncoding encoding3 = FieldEncoding.DEFAULT;
        B.p_2.B(B.p_2.q(fieldType3, new ProtoFieldValue(3, encoding3)));
        Class<ProtoField> fieldType4 = ProtoField.class;
        FieldEncoding encoding4 = FieldEncoding.DEFAULT;
        B.p_2.B(B.p_2.q(fieldType4, new ProtoFieldValue(4, encoding4)));
        Class<ProtoField> fieldType5 = ProtoField.class;
        FieldEncoding encoding5 = FieldEncoding.DEFAULT;
        B.p_2.B(B.p_2.q(fieldType5, new ProtoFieldValue(5, encoding5)));
        Class<ProtoField> fieldType6 = ProtoField.class;
        FieldEncoding encoding6 = FieldEncoding.DEFAULT;
        B.p_2.B(B.p_2.q(fieldType6, new ProtoFieldValue(6, encoding6)));
    }

    @Override
    public final void a(Object value, Object context) {
        throw B.p_2.h(value);
    }
}
