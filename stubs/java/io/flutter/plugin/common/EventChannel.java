// Stand-in for Flutter's embedding (io.flutter.plugin.common.EventChannel), which is not served here:
// only the sink the scanner-plugin copies write to.
package io.flutter.plugin.common;

public final class EventChannel {
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
