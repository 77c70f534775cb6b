// Stand-in for a library tracker registry (AndroidX/plugin code): only the members the app's copies use.
package app.tracking;

import java.util.HashMap;

public class TrackerRegistry {
    public final Object lock = new Object();
    public final HashMap entries = new HashMap();

    public void notifyEntry(TrackerEntry entry) {
    }
}
