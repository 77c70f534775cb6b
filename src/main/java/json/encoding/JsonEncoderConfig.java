/*
 * Registry of JSON encoders keyed by exact class. Object encoders write a value as a JSON object,
 * and value encoders write a single JSON value. String, Boolean and Date start as value encoders.
 */
package json.encoding;

import encoding.StructEncoder;

import registry.EncoderRegistry;

import java.util.Date;
import java.util.HashMap;

public final class JsonEncoderConfig implements EncoderRegistry {
    public static final DateEncoder DATE_ENCODER = new DateEncoder();
    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public final UnsupportedTypeEncoder fallbackEncoder = UnsupportedTypeEncoder.INSTANCE;
    public boolean ignoreNullValues = false;

    public JsonEncoderConfig() {
        this.valueEncoders.put(String.class, ValueEncoder.STRING_ENCODER);
        this.objectEncoders.remove(String.class);
        this.valueEncoders.put(Boolean.class, ValueEncoder.BOOLEAN_ENCODER);
        this.objectEncoders.remove(Boolean.class);
        this.valueEncoders.put(Date.class, DATE_ENCODER);
        this.objectEncoders.remove(Date.class);
    }

    @Override
    public final EncoderRegistry registerEncoder(Class cls, StructEncoder encoder) {
        // Registering an object encoder removes any value encoder for the same class, so each
        // class sits in at most one map.
        this.objectEncoders.put(cls, encoder);
        this.valueEncoders.remove(cls);
        return this;
    }
}
