// Stand-in for a CameraX camera-pipe state event (as the shrinker named it).
package B;

public class h0_2 {
}
