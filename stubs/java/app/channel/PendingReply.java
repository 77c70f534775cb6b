// Stand-in for a Flutter plugin's pending reply.
package app.channel;

import io.flutter.plugin.common.MethodChannel;

public class PendingReply {
    public MethodChannel.Result result;
}
