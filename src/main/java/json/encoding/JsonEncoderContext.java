/*
 * Writes an object graph as JSON through an android.util.JsonWriter. encodeValue dispatches on
 * runtime type, and encodeField writes a name and then its value. Registered struct encoders call
 * back add() on this same context to write fields. Value encoders call value() to emit a single
 * scalar.
 */
package json.encoding;

import encoding.EncodeException;
import encoding.FieldInfo;
import encoding.PrimitiveContext;
import encoding.PrimitiveEncoder;
import encoding.StructContext;
import encoding.StructEncoder;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements both context types so struct and primitive encoders write into one shared writer.
 */
public final class JsonEncoderContext implements StructContext, PrimitiveContext {
    public final boolean active;
    public final JsonWriter writer;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final StructEncoder fallbackEncoder;
    public final boolean ignoreNullValues;

    /**
     * The Writer is only wrapped; nothing here flushes or closes it, and the encoder maps are held
     * by reference.
     */
    public JsonEncoderContext(Writer writer, Map map, Map map2, StructEncoder obj, boolean z) {
        this.active = true;
        this.writer = new JsonWriter(writer);
        this.objectEncoders = map;
        this.valueEncoders = map2;
        this.fallbackEncoder = obj;
        this.ignoreNullValues = z;
    }

    @Override
    public final StructContext add(FieldInfo field, Object obj) throws IOException {
        encodeField(field.name, obj);
        return this;
    }

    /**
     * The long overload writes the name and number directly; a primitive cannot be null, so
     * ignoreNullValues does not apply.
     */
    @Override
    public final StructContext add(FieldInfo field, long j) throws IOException {
        String name = field.name;
        this.ensureActive();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(name);
        this.ensureActive();
        jsonWriter.value(j);
        return this;
    }

    @Override
    public final PrimitiveContext value(String str) throws IOException {
        this.ensureActive();
        this.writer.value(str);
        return this;
    }

    @Override
    public final PrimitiveContext value(boolean z) throws IOException {
        this.ensureActive();
        this.writer.value(z);
        return this;
    }

    /**
     * Dispatch order: null, Number, Collection, Map, object encoder, value encoder, Enum,
     * fallback; arrays go to byte[] Base64, primitive arrays, then element recursion.
     */
    public final JsonEncoderContext encodeValue(Object obj) throws IOException {
        String name;
        PrimitiveEncoder valueEncoder;
        JsonWriter jsonWriter = this.writer;
        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        }
        // Numbers are written before any registry lookup, so encoders registered for Integer or
        // Double are never consulted.
        if (obj instanceof Number) {
            jsonWriter.value((Number) obj);
            return this;
        }
        if (!obj.getClass().isArray()) {
            if (obj instanceof Collection) {
                jsonWriter.beginArray();
                Iterator it = ((Collection) obj).iterator();
                while (it.hasNext()) {
                    encodeValue(it.next());
                }
                jsonWriter.endArray();
                return this;
            }
            Object key;
            // Map entries go through encodeField, so null values are dropped when ignoreNullValues
            // is set.
            if (obj instanceof Map) {
                jsonWriter.beginObject();
                Iterator it2 = ((Map) obj).entrySet().iterator();
                while (it2.hasNext()) {
                    Map.Entry entry = (Map.Entry) it2.next();
                    key = entry.getKey();
                    // A non-String key fails the cast and is rethrown as EncodeException naming
                    // the key and its type.
                    try {
                        encodeField((String) key, entry.getValue());
                    } catch (ClassCastException e) {
                        throw new EncodeException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                    }
                }
                jsonWriter.endObject();
                return this;
            }
            // Lookup is by exact class, so a subclass of a registered class misses and falls
            // through to the later branches.
            StructEncoder objectEncoder = (StructEncoder) this.objectEncoders.get(obj.getClass());
            if (objectEncoder != null) {
                jsonWriter.beginObject();
                objectEncoder.encode(obj, this);
                jsonWriter.endObject();
                return this;
            }
            valueEncoder = (PrimitiveEncoder) this.valueEncoders.get(obj.getClass());
            if (valueEncoder != null) {
                valueEncoder.encode(obj, this);
                return this;
            }
            // Enums are written as their constant name, after the registry lookups, so a
            // registered encoder takes precedence.
            if (obj instanceof Enum) {
                name = ((Enum) obj).name();
                this.ensureActive();
                jsonWriter.value(name);
                return this;
            }
            // With JsonEncoderConfig's default fallback, this throws EncodeException naming the
            // type.
            jsonWriter.beginObject();
            this.fallbackEncoder.encode(obj, this);
            jsonWriter.endObject();
            return this;
        }
        if (obj instanceof byte[]) {
            byte[] array = (byte[]) obj;
            this.ensureActive();
            // Flag 2 is Base64.NO_WRAP, so the string has no line breaks; for example, bytes
            // {1,2,3} become "AQID".
            name = Base64.encodeToString(array, 2);
            this.writer.value(name);
            return this;
        }
        jsonWriter.beginArray();
        // Primitive arrays are written element by element, while Number[] and other reference
        // arrays recurse so null elements become JSON null.
        if (obj instanceof int[]) {
            for (int item : (int[]) obj) {
                jsonWriter.value(item);
            }
        } else if (obj instanceof long[]) {
            for (long item : (long[]) obj) {
                this.ensureActive();
                jsonWriter.value(item);
            }
        } else if (obj instanceof double[]) {
            for (double item : (double[]) obj) {
                jsonWriter.value(item);
            }
        } else if (obj instanceof boolean[]) {
            for (boolean item : (boolean[]) obj) {
                jsonWriter.value(item);
            }
        } else if (obj instanceof Number[]) {
            for (Number item : (Number[]) obj) {
                encodeValue(item);
            }
        } else {
            for (Object item : (Object[]) obj) {
                encodeValue(item);
            }
        }
        jsonWriter.endArray();
        return this;
    }

    /**
     * With ignoreNullValues false, a null field is written as "name": null; with it true, both
     * name and value are omitted.
     */
    public final JsonEncoderContext encodeField(String str, Object obj) throws IOException {
        boolean ignoreNullValues = this.ignoreNullValues;
        JsonWriter jsonWriter = this.writer;
        if (!ignoreNullValues) {
            this.ensureActive();
            jsonWriter.name(str);
            if (obj == null) {
                jsonWriter.nullValue();
                return this;
            }
            encodeValue(obj);
            return this;
        }
        if (obj == null) {
            return this;
        }
        this.ensureActive();
        jsonWriter.name(str);
        encodeValue(obj);
        return this;
    }

    /**
     * Throws IllegalStateException when the context is inactive; the writing methods call it
     * before emitting names and values.
     */
    public final void ensureActive() {
        if (!this.active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
