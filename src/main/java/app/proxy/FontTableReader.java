/*
 * Finds an embedded binary metadata blob inside a font file and returns a MetadataTable positioned
 * on its root. It walks the font's table directory in big-endian order to find the metadata table,
 * then that table's list of data entries. On the first matching entry it switches to little-endian
 * to resolve the root table and its vtable. A duplicate buffer does the reading, so the caller's
 * buffer position is left alone; finding no such data ends in IOException.
 */
package app.proxy;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

public abstract class FontTableReader {
    public static flatbuffer.MetadataTable readMetadataTable(MappedByteBuffer byteBuffer) throws IOException {
        ByteBuffer duplicate = byteBuffer.duplicate();
        duplicate.order(ByteOrder.BIG_ENDIAN);
        duplicate.position(duplicate.position() + 4);
        // The table count is an unsigned 16-bit value: a raw short of -1 masks to 65535, which the
        // limit of 100 rejects.
        int tableCount = duplicate.getShort() & 65535;
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        duplicate.position(duplicate.position() + 6);
        long metaOffset = -1;
        int tableIndex = 0;
        while (true) {
            if (tableIndex >= tableCount) {
                break;
            }
            int tag = duplicate.getInt();
            duplicate.position(duplicate.position() + 4);
            // Masking keeps the 32-bit offset unsigned, so a raw int of -1 becomes 4294967295
            // instead of a negative offset; the 4-byte fields on either side of it are skipped.
            long offset = duplicate.getInt() & 4294967295L;
            duplicate.position(duplicate.position() + 4);
            // 'meta' table tag
            if (1835365473 == tag) {
                metaOffset = offset;
                break;
            }
            tableIndex++;
        }
        if (metaOffset != -1) {
            // Seeks to absolute offset metaOffset, then skips 12 header bytes of the metadata
            // table to reach its entry count.
            int position = (int) (metaOffset - duplicate.position());
            duplicate.position(duplicate.position() + position);
            duplicate.position(duplicate.position() + 12);
            long listCount = duplicate.getInt() & 4294967295L;
            for (int listIndex = 0; listIndex < listCount; listIndex++) {
                int listTag = duplicate.getInt();
                long listOffset = duplicate.getInt() & 4294967295L;
                duplicate.getInt();
                // 'Emji' or 'emji' entry
                if (1164798569 == listTag || 1701669481 == listTag) {
                    // Entry offsets are relative to the start of the metadata table, so the
                    // absolute position is metaOffset plus listOffset.
                    duplicate.position((int) (metaOffset + listOffset));
                    flatbuffer.MetadataTable table = new flatbuffer.MetadataTable();
                    // The entry data is little-endian, unlike the directory fields above, so the
                    // order must change before the root offset is read. The absolute getInt leaves
                    // the position on the entry start.
                    duplicate.order(ByteOrder.LITTLE_ENDIAN);
                    int rootOffset = duplicate.getInt(duplicate.position());
                    int tablePosition = duplicate.position() + rootOffset;
                    table.position = tablePosition;
                    // The vtable lies before the table by the signed distance stored at the
                    // table's position, and its size is the first short of the vtable.
                    table.vtableStart = tablePosition - duplicate.getInt(tablePosition);
                    table.buffer = duplicate;
                    table.vtableSize = ((ByteBuffer) table.buffer).getShort(table.vtableStart);
                    return table;
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
