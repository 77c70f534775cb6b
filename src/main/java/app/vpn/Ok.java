/*
 * Journal entry for a record that was read successfully. Equality and hash code are passed on to
 * the AoRecord, so two Ok entries match when their records are equal.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

import app.proxy.JournalEntry;

public final class Ok extends JournalEntry {
        public final AoRecord record;
        public Ok(AoRecord aoRecord) {
            this.record = aoRecord;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Ok)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.record, ((Ok) obj).record)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The constructor does not check record, so a null record makes this call throw.
            return this.record.hashCode();
        }

        @Override
        public final String toString() {
            return "Ok(record=" + this.record + ")";
        }
    }
