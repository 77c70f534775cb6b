// Stand-in for the transport encoders library (firebase-encoders ObjectEncoderContext): only the members the app's copies call.
package encoding;

import java.io.IOException;

public interface StructContext {
    StructContext add(FieldInfo field, Object value) throws IOException;

    StructContext add(FieldInfo field, long value) throws IOException;
}
