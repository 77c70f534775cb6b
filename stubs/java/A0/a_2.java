// Stand-in for AndroidX core Consumer (under the name the app's copies use).
package A0;

public interface a_2 {
    void accept(Object value);
}
