// Stand-in for CameraX use-case owner (as the shrinker named it): only the fields the app's copies use.
package O;

public class J_2 {
    public e0.e_2 a;
}
