// Stand-in for the transport encoders library (firebase-encoders-json's RFC 3339 Date encoder).
package json.encoding;

import encoding.PrimitiveContext;
import encoding.PrimitiveEncoder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes each Date as a UTC timestamp string with milliseconds and a literal Z.
 */
public final class DateEncoder implements PrimitiveEncoder {
    @Override
    public void encode(Object value, Object context) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ((PrimitiveContext) context).value(format.format((Date) value));
    }
}
