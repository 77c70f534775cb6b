// Stand-in for a CameraX holder (as the shrinker named it).
package I;

public class k0_2 {
    public Object h;
}
