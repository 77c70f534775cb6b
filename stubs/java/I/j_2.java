// Stand-in for a CameraX surface-output event (as the shrinker named it).
package I;

public final class j_2 {
    public final Object output;

    public j_2(Object output) {
        this.output = output;
    }
}
