/*
 * Writes a String (kind 0) or a Boolean (any other kind) as one JSON value through
 * PrimitiveContext.value. JsonEncoderConfig registers both instances for their classes.
 */
package json.encoding;

import encoding.PrimitiveContext;
import encoding.PrimitiveEncoder;

import java.io.IOException;

public final class ValueEncoder implements PrimitiveEncoder {
    public static final ValueEncoder STRING_ENCODER = new ValueEncoder(0);
    public static final ValueEncoder BOOLEAN_ENCODER = new ValueEncoder(1);
    public final int kind;

    public ValueEncoder(int i) {
        this.kind = i;
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Any kind other than 0 takes the Boolean branch, so a non-Boolean value there fails with
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                String str = (String) obj;
                PrimitiveContext context = (PrimitiveContext) obj2;
                DateEncoder dateEncoder = JsonEncoderConfig.DATE_ENCODER;
                context.value(str);
                return;
            }
            default: {
                Boolean bool = (Boolean) obj;
                PrimitiveContext context = (PrimitiveContext) obj2;
                DateEncoder dateEncoder = JsonEncoderConfig.DATE_ENCODER;
                // The Boolean is unboxed into value(boolean); null never arrives here because
                // encodeValue writes null first.
                context.value(bool);
                return;
            }
        }
    }
}
