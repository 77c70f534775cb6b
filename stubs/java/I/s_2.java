// Stand-in for a CameraX key (as the shrinker named it).
package I;

public class s_2 {
    public Object a;
}
