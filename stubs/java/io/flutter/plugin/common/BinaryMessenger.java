// Stand-in for Flutter's embedding (io.flutter.plugin.common.BinaryMessenger), which is not served here.
// Without a Dart VM there is no byte codec: a messenger has two ends, the app's (what the engine hands out)
// and the Dart side's (getPeer()). A channel's handler is registered on one end by name; a call sent on one
// end reaches the handler registered under that name on the other end, posted to the main looper as Flutter
// does; with none there, the caller gets notImplemented. A test plays the Dart side through the peer.
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final BinaryMessenger peer;

    public BinaryMessenger() {
        this.peer = new BinaryMessenger(this);
    }

    private BinaryMessenger(BinaryMessenger peer) {
        this.peer = peer;
    }

    /** The other end: the Dart side for the app's messenger, and back. */
    public BinaryMessenger getPeer() {
        return peer;
    }

    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        synchronized (handlers) {
            if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
        }
    }

    /** The channel names that have a handler on this end. */
    public java.util.Set<String> channels() {
        synchronized (handlers) {
            return new java.util.TreeSet<>(handlers.keySet());
        }
    }

    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MethodChannel.MethodCallHandler handler;
            synchronized (peer.handlers) {
                handler = peer.handlers.get(channel);
            }
            MethodChannel.Result reply = new OnceReply(result);
            if (handler == null) {
                reply.notImplemented();
                return;
            }
            try {
                handler.onMethodCall(call, reply);
            } catch (RuntimeException e) {
                // Flutter's IncomingMethodCallHandler turns a throwing handler into an error reply.
                reply.error("error", e.getMessage(), null);
            }
        });
    }

    /** A reply may be submitted once, as in Flutter's DartMessenger. */
    static final class OnceReply implements MethodChannel.Result {
        private final MethodChannel.Result target;
        private boolean done;

        OnceReply(MethodChannel.Result target) {
            this.target = target;
        }

        private void once() {
            if (done) throw new IllegalStateException("Reply already submitted");
            done = true;
        }

        @Override
        public void success(Object result) {
            once();
            if (target != null) target.success(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            once();
            if (target != null) target.error(code, message, details);
        }

        @Override
        public void notImplemented() {
            once();
            if (target != null) target.notImplemented();
        }
    }
}
