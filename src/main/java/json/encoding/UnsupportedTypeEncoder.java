/*
 * Fallback struct encoder that always fails. encode throws EncodeException with the value's
 * canonical class name, so an unregistered type stops encoding.
 */
package json.encoding;

import encoding.EncodeException;
import encoding.StructEncoder;

public final class UnsupportedTypeEncoder implements StructEncoder {
    public static final UnsupportedTypeEncoder INSTANCE = new UnsupportedTypeEncoder();

    @Override
    public final void encode(Object obj, Object obj2) {
        DateEncoder dateEncoder = JsonEncoderConfig.DATE_ENCODER;
        throw new EncodeException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
}
