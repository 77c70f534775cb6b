// Stand-in for the transport encoders library (FieldDescriptor builder helpers of generated encoders).
package encoding;

public final class Descriptors {
    /** FieldDescriptor.builder(name).withProperty(annotation); the app's copies discard the result. */
    public static Object describe(Class type, Object property) {
        return property;
    }

    public static Object build(Object builder) {
        return builder;
    }

    /** The error thrown for a value no encoder is generated for. */
    public static RuntimeException unsupported(Object value) {
        return new EncodeException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
