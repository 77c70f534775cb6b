// Stand-in for the transport library's data encoder holder (as the shrinker named it).
package O;

public class u0_2 {
    /** The JSON encoder configuration. */
    public Object R;
}
