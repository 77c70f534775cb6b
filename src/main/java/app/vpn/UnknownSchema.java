package app.vpn;

import app.proxy.JournalEntry;

/**
 * Journal entry carrying a schema value that was not recognized; schema must be non-null for
 * hashCode, and equality follows schema alone.
 */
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
            if (!L3.k_2.a(this.schema, ((UnknownSchema) obj).schema)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return this.schema.hashCode();
        }

        @Override
        public final String toString() {
            return TextUtil.concat3("UnknownSchema(schema=", this.schema, ")");
        }
    }
