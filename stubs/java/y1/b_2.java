// Stand-in for the transport library's CctTransportBackend (under the name the app's copies use): only the fields the app's copies use.
package y1;

public class b_2 {
    /** The data encoder holder. */
    public O.u0_2 a;
    /** The read timeout in ms. */
    public int g;
}
