// Stand-in for AndroidX core Consumer (as the shrinker named it).
package A0;

public interface a_2 {
    void accept(Object value);
}
