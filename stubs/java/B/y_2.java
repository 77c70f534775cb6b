// Stand-in for CameraX camera-pipe thread configuration (under the name the app's copies use).
package B;

public class y_2 {
}
