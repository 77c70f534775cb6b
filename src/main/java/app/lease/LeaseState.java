package app.lease;

/**
 * The stop-foreground lease of a LeaseController: the current snapshot, the last retired owner
 * and the serial counter of new leases. Guarded by the controller's lock.
 */
public final class LeaseState {
    public Object current;
    public Object retiredOwner;
    public long counter;

    /** Clears the current lease only if it is still the given one. */
    public final boolean clearIfCurrent(Object expected) {
        if (current == null || !current.equals(expected)) {
            return false;
        }
        current = null;
        return true;
    }
}
