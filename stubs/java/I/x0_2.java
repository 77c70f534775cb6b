// Stand-in for a CameraX class (under the name the app's copies use).
package I;

public class x0_2 {
}
