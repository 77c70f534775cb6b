// Stand-in for CameraX stream-use hint (as the shrinker named it).
package O;

public class I0_2 {
}
