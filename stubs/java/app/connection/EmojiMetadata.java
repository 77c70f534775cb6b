// Stand-in for AndroidX emoji2 MetadataRepo.
package app.connection;

import android.graphics.Typeface;

/**
 * Only keeps the typeface and table it is given; unlike emoji2's MetadataRepo, it builds no emoji
 * lookup index.
 */
public class EmojiMetadata extends results.CallbackResult {
    public final Typeface typeface;
    public final flatbuffer.MetadataTable table;

    public EmojiMetadata(Typeface typeface, flatbuffer.MetadataTable table) {
        this.typeface = typeface;
        this.table = table;
    }
}
