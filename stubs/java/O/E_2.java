// Stand-in for a CameraX lifecycle-bound entry (as the shrinker named it).
package O;

public class E_2 {
    /** The owning lifecycle owner. */
    public C_2 m() {
        return null;
    }
}
