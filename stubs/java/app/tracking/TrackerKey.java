// Stand-in for a library tracker key (AndroidX/plugin code).
package app.tracking;

public class TrackerKey {
}
