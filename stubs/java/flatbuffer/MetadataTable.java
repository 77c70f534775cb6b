// Stand-in for AndroidX emoji2 internals (the flatbuffers MetadataList table).
package flatbuffer;

public final class MetadataTable {
    public int position;
    public int vtableStart;
    public int vtableSize;
    public Object buffer;
}
