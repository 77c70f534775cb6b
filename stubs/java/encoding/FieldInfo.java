// Stand-in for the transport encoders library (firebase-encoders FieldDescriptor): only the members the app's copies call.
package encoding;

public final class FieldInfo {
    public final String name;

    public FieldInfo(String name) {
        this.name = name;
    }
}
