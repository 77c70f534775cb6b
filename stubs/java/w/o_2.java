// Stand-in for a library callback interface merged into DelegatingAdapter (as the shrinker named it).
package w;

public interface o_2 {
    void g(int state);
}
