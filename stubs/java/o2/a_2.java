// Stand-in for a library callback interface merged into DelegatingAdapter (under the name the app's copies use).
package o2;

public interface a_2 {
    void d(int state);
}
