// Stand-in for a library callback interface merged into DelegatingAdapter (as the shrinker named it).
package o2;

public interface a_2 {
    void d(int state);
}
