// Stand-in for a CameraX listener lambda (under the name the app's copies use).
package A;

public final class e_2 {
    public final Object owner;
    public final int kind;
    public final Object value;

    public e_2(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }
}
