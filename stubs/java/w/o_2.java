// Stand-in for a library callback interface merged into DelegatingAdapter (under the name the app's copies use).
package w;

public interface o_2 {
    void g(int state);
}
