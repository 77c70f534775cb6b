/*
 * Journal entry for a journal whose schema is not recognised, keeping that schema string.
 * Equality, hash code and text form depend only on the string, so two entries with equal schemas
 * match.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

import app.proxy.JournalEntry;

public final class UnknownSchema extends JournalEntry {
        public final String schema;
        public UnknownSchema(String schema) {
            this.schema = schema;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UnknownSchema)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.schema, ((UnknownSchema) obj).schema)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The constructor does not check schema, so a null schema makes this call throw.
            return this.schema.hashCode();
        }

        @Override
        public final String toString() {
            return TextUtil.concat3("UnknownSchema(schema=", this.schema, ")");
        }
    }
