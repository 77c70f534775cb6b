// Stand-in for an unidentified library's snapshot builder: only the fields the app's copies read.
package builders;

public final class SnapshotBuilder {
    public Object info;
    public Object infoTime;
    public Object stats;
    public Object statsTime;
    public Object config;
    public Object configTime;
}
