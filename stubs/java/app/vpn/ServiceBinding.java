// Stand-in for a plugin's service-binding holder (app.vpn.ActivityRecreateTask mode 1).
package app.vpn;

public final class ServiceBinding {
    public Connection connection;
    public Callback onConnected;

    public interface Connection {
        Object getValue();
    }

    public interface Callback {
        void call();
    }
}
