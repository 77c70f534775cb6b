// Stand-in for a library tracker entry (AndroidX/plugin code).
package app.tracking;

public class TrackerEntry {
}
