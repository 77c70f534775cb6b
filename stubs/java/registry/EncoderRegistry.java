// Stand-in for the transport encoders library (firebase-encoders EncoderConfig).
package registry;

import encoding.StructEncoder;

public interface EncoderRegistry {
    EncoderRegistry registerEncoder(Class cls, StructEncoder encoder);
}
