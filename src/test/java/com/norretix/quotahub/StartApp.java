/*
 * Boots the app inside Robolectric and prints what each part shows instead of asserting anything:
 * the application class, the launched activity and its engine, the method channels, the VPN
 * service's session, both Quick Settings tiles and the posted notifications. Dart-side handlers
 * are registered on the messenger's peer before the main looper is idled, so anything the
 * activity's setup left queued meets a logger that answers it. Tiles go through show, which builds
 * the same bind extras SystemUI sends. The looper is drained after each step so posted work has
 * run before state is read.
 */
package com.norretix.quotahub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.IQSTileService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import app.vpn.BackgroundEngine;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, with Robolectric as the host (not one of the tests: run it with
 * `mvn -B test -Dtest=StartApp`). Android creates the application from the manifest, the launcher starts
 * MainActivity, the VPN service is created, and SystemUI binds both tiles and listens to them; the Dart UI
 * is the Flutter stand-in's Dart end, which logs what the app sends it. It prints what each part shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** SystemUI's end of a tile binding. */
    static final class QsHost extends IQSService.Stub {
        /**
         * Each method is a no-op or returns a fixed value: getTile gives null, and isLocked and
         * isSecure report an unlocked, non-secure device.
         */
        @Override public Tile getTile(IBinder token) { return null; }
        @Override public void updateQsTile(Tile tile, IBinder token) {}
        @Override public void updateStatusIcon(IBinder token, Icon icon, String description) {}
        @Override public void onShowDialog(IBinder token) {}
        @Override public void onStartActivity(IBinder token) {}
        @Override public void startActivity(IBinder token, PendingIntent intent) {}
        @Override public boolean isLocked() { return false; }
        @Override public boolean isSecure() { return false; }
        @Override public void startUnlockAndRun(IBinder token) {}
        @Override public void onDialogHidden(IBinder token) {}
        @Override public void onStartSuccessful(IBinder token) {}
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        // The package manager's launch intent is the one a launcher sends, so MainActivity
        // receives the launcher's action and category; setup() then drives it through create,
        // start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Reads the messenger of the process-wide BackgroundEngine.engine; the activity's cached
        // engine id is printed later to show which engine it actually runs on.
        BinaryMessenger messenger = BackgroundEngine.engine.getDartExecutor().getBinaryMessenger();
        for (String channel : messenger.channels()) {
            // The Dart UI's end logs what the app sends on each channel.
            new MethodChannel(messenger.getPeer(), channel).setMethodCallHandler((call, result) -> {
                System.out.println("dart <- " + channel + " " + call.method + " " + call.arguments);
                // Replying null completes each call, so the app side is not left holding a pending
                // result.
                result.success(null);
            });
        }
        // Delivers messages posted during activity setup, including channel calls, to the handlers
        // above before anything is printed.
        idle();
        System.out.println("activity: " + activity.getClass().getName() + " on engine " + activity.getCachedEngineId());
        System.out.println("channels on the activity's engine: " + messenger.channels());

        // create() runs only onCreate, not onStartCommand, so the printed activeState shows what a
        // bare service creation leaves in the static session field.
        MihomoVpnService service = Robolectric.buildService(MihomoVpnService.class).create().get();
        System.out.println("service created: " + service.getClass().getName() + ", session: " + MihomoVpnService.activeState);

        // Each tile gets its own QsHost and token, so the two bindings share nothing.
        show(VpnTileService.class);
        show(VpnNodeTileService.class);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        System.out.println("notifications: " + shadowOf(notifications).getAllNotifications().size());
        // A title or text extra that was never set reads as null and prints as "null".
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("  " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /**
     * EXTRA_SERVICE carries the host binder the tile reports back to and EXTRA_TOKEN a fresh
     * Binder naming this tile; onBind must run after create() and its result is wrapped with
     * asInterface so onStartListening goes through the same binder interface SystemUI uses.
     */
    static <T extends TileService> void show(Class<T> cls) throws Exception {
        Bundle extras = new Bundle();
        extras.putBinder(TileService.EXTRA_SERVICE, new QsHost());
        extras.putBinder(TileService.EXTRA_TOKEN, new Binder());
        Intent bind = new Intent().putExtras(extras);
        T service = Robolectric.buildService(cls, bind).create().get();
        IQSTileService.Stub.asInterface(service.onBind(bind)).onStartListening();
        idle();
        Tile tile = service.getQsTile();
        // Any state other than STATE_ACTIVE or STATE_INACTIVE, such as STATE_UNAVAILABLE, prints
        // as unavailable.
        System.out.println("tile " + cls.getSimpleName() + ": label=" + tile.getLabel() + ", subtitle=" + tile.getSubtitle()
                + ", state=" + (tile.getState() == Tile.STATE_ACTIVE ? "active" : tile.getState() == Tile.STATE_INACTIVE ? "inactive" : "unavailable"));
    }

    /**
     * Runs only tasks already due on the paused main looper without moving its clock; delayed
     * tasks stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
