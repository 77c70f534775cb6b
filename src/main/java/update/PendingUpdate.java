package update;

import java.util.List;

/**
 * The latest LAN prefix list of the network monitor and whether the listener still has to hear
 * of it. Once closed, nothing is marked pending again.
 */
public final class PendingUpdate {
    public volatile List value;
    public boolean pending;
    public boolean closed;

    public PendingUpdate(List value) {
        this.value = value;
    }

    /** Stores a new list; a list that differs from the stored one is marked pending. */
    public final synchronized void update(List next) {
        if (closed || next.equals(value)) return;
        value = next;
        pending = true;
    }

    /** Returns the list if it is pending (and clears the mark), else null. */
    public final synchronized List takePending() {
        if (closed || !pending) return null;
        pending = false;
        return value;
    }
}
