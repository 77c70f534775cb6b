/*
 * Describes one persist action as a record plus a quarantineFirst flag, with equality, hashing and
 * text built from exactly those two fields.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class PersistCommand extends Action {
   public final boolean quarantineFirst;
   public final AoRecord record;

   public PersistCommand(AoRecord record, boolean quarantineFirst) {
      this.record = record;
      this.quarantineFirst = quarantineFirst;
   }

   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof PersistCommand)) {
         return false;
      } else {
         PersistCommand other = (PersistCommand)o;
         if (!Intrinsics.areEqual(this.record, other.record)) {
            return false;
         } else {
            return this.quarantineFirst == other.quarantineFirst;
         }
      }
   }

   public int hashCode() {
      int recordHash = this.record.hashCode();
      byte prime = 31;
      // For example, a record hash of 1 with quarantineFirst true gives 1*31 + 1231 = 1262, since
      // Boolean.hashCode returns 1231 for true and 1237 for false.
      return Boolean.hashCode(this.quarantineFirst) + recordHash * prime;
   }

   public String toString() {
      return "Persist(record=" + this.record + ", quarantineFirst=" + this.quarantineFirst + ")";
   }
}
