// Stand-in for a CameraX surface-output event (under the name the app's copies use).
package I;

public final class j_2 {
    public final Object output;

    public j_2(Object output) {
        this.output = output;
    }
}
