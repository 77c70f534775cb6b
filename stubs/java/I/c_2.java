// Stand-in for a CameraX core class passed to a sink (as the shrinker named it).
package I;

public class c_2 {
}
