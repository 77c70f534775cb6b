// Stand-in for a CameraX key (under the name the app's copies use).
package I;

public class s_2 {
    public Object a;
}
