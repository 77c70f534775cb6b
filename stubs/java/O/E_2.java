// Stand-in for a CameraX lifecycle-bound entry (under the name the app's copies use).
package O;

public class E_2 {
    /** The owning lifecycle owner. */
    public C_2 m() {
        return null;
    }
}
