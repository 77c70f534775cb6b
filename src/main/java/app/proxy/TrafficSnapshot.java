/*
 * Immutable snapshot that copies info, stats and config, each with a boxed Long time, from a
 * SnapshotBuilder. Every field is cast, so a builder value of another type throws
 * ClassCastException, while null values pass through.
 */
package app.proxy;

public final class TrafficSnapshot {
    public final TrafficInfo info;
    public final Long infoTime;
    public final TrafficStats stats;
    public final Long statsTime;
    public final TrafficConfig config;
    public final Long configTime;

    public TrafficSnapshot(builders.SnapshotBuilder builder) {
        this.info = (TrafficInfo) builder.info;
        this.infoTime = (Long) builder.infoTime;
        this.stats = (TrafficStats) builder.stats;
        this.statsTime = (Long) builder.statsTime;
        this.config = (TrafficConfig) builder.config;
        this.configTime = (Long) builder.configTime;
    }
}
