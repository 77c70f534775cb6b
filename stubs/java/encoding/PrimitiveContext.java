// Stand-in for the transport encoders library (firebase-encoders ValueEncoderContext): only the members the app's copies call.
package encoding;

import java.io.IOException;

public interface PrimitiveContext {
    PrimitiveContext value(String value) throws IOException;

    PrimitiveContext value(boolean value) throws IOException;
}
