// Stand-in for a Dagger-provided CameraX dependency (under the name the app's copies use).
package x;

public class b_2 {
}
