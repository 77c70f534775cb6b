// Stand-in for CameraX use-case owner (under the name the app's copies use): only the fields the app's copies use.
package O;

public class J_2 {
    public e0.e_2 a;
}
