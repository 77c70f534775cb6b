// Stand-in for a CameraX holder (under the name the app's copies use).
package I;

public class k0_2 {
    public Object h;
}
