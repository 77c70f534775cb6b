// Stand-in for the transport library's data encoder holder (under the name the app's copies use).
package O;

public class u0_2 {
    /** The JSON encoder configuration. */
    public Object R;
}
