// Stand-in for a library service binding (plugin code): only the members the app's copies use.
package app.vpn;

public class ServiceBinding {
    public final Connection connection = new Connection();
    public Callback onConnected;

    /** The bound value, or null while unbound. */
    public static class Connection {
        public Object value;

        public Object getValue() {
            return value;
        }
    }

    public interface Callback {
        void call();
    }
}
