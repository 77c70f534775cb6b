// Stand-in for a CameraX core class passed to a sink (under the name the app's copies use).
package I;

public class m0_2 {
}
