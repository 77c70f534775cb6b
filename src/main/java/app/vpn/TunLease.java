/*
 * Represents one native tun lease, identified by leaseId, and pushes values to it through
 * NativeUtils, each with a per-lease sequence number. Native calls are made under lock while
 * closed is checked. Once cancelled is set, further pushes are refused, and a failed push shuts
 * the lease down.
 */
package app.vpn;

import com.norretix.quotahub.NativeUtils;

import kotlin.text.Regex;

import java.util.concurrent.LinkedBlockingQueue;

public final class TunLease {
    /**
     * Matches the fixed prefix followed by a lowercase hex UUID in 8-4-4-4-12 form.
     */
    public static final Regex TUN_NAME_PATTERN = new Regex("^flwebsite-tun-[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}$");
    public boolean closed;
    public int counter;
    public volatile boolean cancelled;
    public volatile boolean released;
    public final String tunName;
    public final ProcessIdentity owner;
    public final int leaseId;
    public final AlwaysOnUtils engine;
    public final Object lock;
    public final LinkedBlockingQueue queue;

    public TunLease(String tunName, ProcessIdentity owner, int leaseId, AlwaysOnUtils engine) {
        this.tunName = tunName;
        this.owner = owner;
        this.leaseId = leaseId;
        this.engine = engine;
        this.lock = new Object();
        this.queue = new LinkedBlockingQueue();
    }

    public final void shutdown() {
        // A lease already marked cancelled returns at once; the native shutdown is also skipped
        // when closed is set.
        if (this.cancelled) {
            return;
        }
        this.cancelled = true;
        synchronized (this.lock) {
            if (!this.closed) {
                AlwaysOnUtils alwaysOnUtils = this.engine;
                int id = this.leaseId;
                alwaysOnUtils.getClass();
                NativeUtils.INSTANCE.tunLeaseShutdown(id);
            }
        }
    }

    public final int push(int value) {
        int previous = this.counter;
        // Sequence numbers start at 1 and, after Integer.MAX_VALUE, wrap back to 1 instead of
        // going negative.
        int sequence = previous != Integer.MAX_VALUE ? previous + 1 : 1;
        this.counter = sequence;
        int pushResult;
        synchronized (this.lock) {
            if (!this.closed && !this.cancelled) {
                AlwaysOnUtils alwaysOnUtils = this.engine;
                int id = this.leaseId;
                alwaysOnUtils.getClass();
                pushResult = NativeUtils.INSTANCE.tunLeasePush(id, value, sequence);
            } else {
                pushResult = -1;
            }
        }
        // Any non-zero native result, or -1 from a closed or cancelled lease, shuts the lease down
        // and returns -1.
        if (pushResult == 0) {
            return sequence;
        }
        shutdown();
        return -1;
    }
}
