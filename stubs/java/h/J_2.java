// Stand-in for the transport library's HttpRequest (under the name the app's copies use).
package h;

public class J_2 {
    /** The URL. */
    public Object R;
    /** The request body. */
    public Object S;
    /** The API key, or null. */
    public Object T;
}
