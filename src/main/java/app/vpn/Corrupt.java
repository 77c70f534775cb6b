/*
 * Journal entry for a journal that could not be read, carrying a short reason. Equality, hash code
 * and text form depend only on that reason, so two Corrupt("io") values are equal.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

import app.proxy.JournalEntry;

public final class Corrupt extends JournalEntry {
        public final String why;
        public Corrupt(String why) {
            this.why = why;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Corrupt)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.why, ((Corrupt) obj).why)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The constructor does not check why, so a null reason makes this call throw.
            return this.why.hashCode();
        }

        @Override
        public final String toString() {
            return TextUtil.concat3("Corrupt(why=", this.why, ")");
        }
    }
