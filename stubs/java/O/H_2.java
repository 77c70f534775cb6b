// Stand-in for a CameraX lifecycle observer (under the name the app's copies use).
package O;

public class H_2 {
}
