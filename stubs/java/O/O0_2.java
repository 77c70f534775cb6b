// Stand-in for CameraX default stream-use hint (under the name the app's copies use).
package O;

public class O0_2 extends I0_2 {
    public static final O0_2 e = new O0_2();
}
