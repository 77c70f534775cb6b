// Stand-in for AndroidX core TypefaceCompatUtil.mmap.
package app.proxy;

import android.content.Context;
import android.net.Uri;
import java.nio.MappedByteBuffer;

public final class BufferMapper {
    /**
     * Always gives null here, while the real helper maps the file behind the uri.
     */
    public static MappedByteBuffer map(Context context, Uri uri) {
        return null;
    }
}
