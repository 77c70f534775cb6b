// Stand-in for a library tracker session (AndroidX/plugin code): only the members the app's copies use.
package app.tracking;

public class TrackerSession {
    public Object owner;
    public Object registry;
    public Object selectedKeys;

    public void refresh() {
    }
}
