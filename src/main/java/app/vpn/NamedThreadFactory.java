/*
 * Creates daemon threads named by kind: 0 for the journal, 1 and 2 for the two System DNS threads,
 * anything else vpn-tun-lease.
 */
package app.vpn;

import java.util.concurrent.ThreadFactory;

/** Creates named daemon threads; the kind selects the thread name. */
public final class NamedThreadFactory implements ThreadFactory {

    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(java.lang.Runnable r) {
        switch (kind) {
            case 0: {
                Thread thread = new Thread(r, "always-on-journal");
                // Daemon threads do not keep the process's JVM alive once other threads end.
                thread.setDaemon(true);
                return thread;
            }
            case 1: {
                Thread thread = new Thread(r, "System DNS deadline");
                thread.setDaemon(true);
                return thread;
            }
            case 2: {
                Thread thread = new Thread(r, "System DNS prepare");
                thread.setDaemon(true);
                return thread;
            }
            // Catches every kind other than 0 to 2, negatives included; TunLeaseManager passes 3.
            default: {
                Thread thread = new Thread(r, "vpn-tun-lease");
                thread.setDaemon(true);
                return thread;
            }
        }
    }
}
