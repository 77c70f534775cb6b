/*
 * Bridges camera2 CaptureRequest keys and ConfigKey options. toOption wraps a key as a ConfigKey
 * named by a fixed prefix plus the key's name, typed Object, with the key kept as its token.
 * extractCaptureOptions reads those tokens back out of a ConfigBundle.
 */
package app.proxy;

import android.hardware.camera2.CaptureRequest;

import camera.ConfigBundle;
import camera.ConfigKey;

import java.util.LinkedHashMap;
import java.util.Set;

public abstract class CaptureRequestKt {
    public static final ConfigKey toOption(CaptureRequest.Key key) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "<this>");
        return new ConfigKey("camera2.captureRequest.option." + key.getName(), Object.class, key);
    }

    public static final LinkedHashMap extractCaptureOptions(ConfigBundle bundle) {
        Object candidate;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Options whose token is not a CaptureRequest.Key, or whose value is null, are skipped. If
        // two options share one key token, the later value replaces the earlier one, but the key
        // keeps its first insertion position.
        for (ConfigKey option : (Set<ConfigKey>) bundle.options()) {
            Object token = option.token;
            CaptureRequest.Key matchedKey = null;
            if (token instanceof CaptureRequest.Key) {
                candidate = token;
            } else {
                candidate = null;
            }
            CaptureRequest.Key requestKey = (CaptureRequest.Key) candidate;
            if (requestKey != null) {
                Object value = bundle.valueOf(option);
                if (value != null) {
                    matchedKey = requestKey;
                }
                if (matchedKey != null) {
                    linkedHashMap.put(matchedKey, value);
                }
            }
        }
        return linkedHashMap;
    }
}
