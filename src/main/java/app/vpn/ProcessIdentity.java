/*
 * Value type that names a process by its pid and an optional start time, so a reused pid with a
 * different start time counts as a different process.
 */
package app.vpn;

public final class ProcessIdentity {
    public final int pid;
    public final Long startTime;
    public ProcessIdentity(int pid, Long startTime) {
        this.pid = pid;
        this.startTime = startTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessIdentity)) {
            return false;
        }
        ProcessIdentity tunLeaseCore = (ProcessIdentity) obj;
        if (this.pid != tunLeaseCore.pid) {
            return false;
        }
        // A null start time equals only another null, so a known start time never matches an
        // unknown one.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.startTime, tunLeaseCore.startTime)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash multiplies the pid hash by 31 and adds the start time's hash, with a null start
        // time adding 0.
        int result = Integer.hashCode(this.pid) * 31;
        Long startTime = this.startTime;
        return result + (startTime == null ? 0 : startTime.hashCode());
    }

    @Override
    public final String toString() {
        return "TunLeaseCore(pid=" + this.pid + ", startTime=" + this.startTime + ")";
    }
}
