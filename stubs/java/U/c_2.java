// Stand-in for a CameraX surface-close listener lambda (under the name the app's copies use).
package U;

public final class c_2 {
    public final Object owner;
    public final int kind;
    public final Object value;

    public c_2(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }
}
