// Stand-in for a CameraX camera-pipe state event (under the name the app's copies use).
package B;

public class h0_2 {
}
