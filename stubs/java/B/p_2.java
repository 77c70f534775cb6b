// Stand-in for the transport encoders library (FieldDescriptor builder helpers of generated encoders).
package B;

public final class p_2 {
    /** FieldDescriptor.builder(type).withProperty(annotation). */
    public static Object q(Class type, Object property) {
        return property;
    }

    /** Builder.build(); the generated encoders discard the result. */
    public static Object B(Object builder) {
        return builder;
    }

    /** The error thrown for a value no encoder is generated for. */
    public static RuntimeException h(Object value) {
        return new encoding.EncodeException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
