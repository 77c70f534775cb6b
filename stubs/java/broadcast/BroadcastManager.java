// Stand-in for AndroidX's LocalBroadcastManager (androidx.localbroadcastmanager), under the name the app uses
// and not served: in-process broadcasts. sendBroadcast finds the receivers whose filter matches and delivers
// to them on the main looper, with the application context.
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BroadcastManager {
    private static BroadcastManager instance;
    private final Context appContext;
    private final Handler handler;
    private final List<Object[]> receivers = new ArrayList<>();

    private BroadcastManager(Context context) {
        this.appContext = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static BroadcastManager getInstance(Context context) {
        synchronized (BroadcastManager.class) {
            if (instance == null) {
                instance = new BroadcastManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            receivers.add(new Object[] {receiver, filter});
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            receivers.removeIf(entry -> entry[0] == receiver);
        }
    }

    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (receivers) {
            for (Object[] entry : receivers) {
                IntentFilter filter = (IntentFilter) entry[1];
                if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "BroadcastManager") >= 0) {
                    targets.add((BroadcastReceiver) entry[0]);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        handler.post(() -> {
            for (BroadcastReceiver receiver : targets) {
                // A receiver unregistered after the send gets nothing, as in AndroidX.
                boolean registered;
                synchronized (receivers) {
                    // Registration is checked by receiver identity, so a receiver unregistered and
                    // registered again before this runs still gets the broadcast; AndroidX marks
                    // the old registration dead and skips it.
                    registered = receivers.stream().anyMatch(entry -> entry[0] == receiver);
                }
                if (registered) {
                    receiver.onReceive(appContext, intent);
                }
            }
        });
        return true;
    }
}
