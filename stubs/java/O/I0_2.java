// Stand-in for CameraX stream-use hint (under the name the app's copies use).
package O;

public class I0_2 {
}
