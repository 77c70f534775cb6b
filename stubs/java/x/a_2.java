// Stand-in for a Dagger-provided CameraX dependency (as the shrinker named it).
package x;

public class a_2 {
}
