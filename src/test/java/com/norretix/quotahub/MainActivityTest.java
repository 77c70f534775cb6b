/*
 * Launches MainActivity with real intents and plays the Dart side by invoking methods on the peer
 * end of the background engine's messenger, on channels prefixed with com.norretix.quotahub/. send
 * delivers a call and idles the main looper once. call keeps idling and sleeping until the Reply
 * is done, for handlers that answer from another thread. The tests cover VPN consent, the native
 * library directory, TV detection, a text-edit dialog, the installed app list, port probing,
 * starting the service, the state query and the tile's OPEN_VPN token. tearDown destroys the
 * activity and the static engine and resets the VpnService shadow, so no test sees another's
 * handlers.
 */
package com.norretix.quotahub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.vpn.BackgroundEngine;

import broadcast.BroadcastManager;

import io.flutter.plugin.common.MethodChannel;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

/** MainActivity launched from its intents; the Dart UI is played on the engine messenger's Dart end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {
    /** What the Dart side got back. */
    static final class Reply implements MethodChannel.Result {
        /**
         * done is set by all three outcomes, so it separates a success carrying null from no
         * answer yet.
         */
        boolean done;
        Object value;
        /**
         * Only the code is kept, or "notImplemented"; the message and details are dropped.
         */
        String error;

        public void success(Object result) { done = true; value = result; }
        public void error(String code, String message, Object details) { done = true; error = code; }
        public void notImplemented() { done = true; error = "notImplemented"; }
    }

    ActivityController<MainActivity> controller;

    MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Calls made on the peer end arrive at the app's native handlers the way calls from Dart
     * would.
     */
    static MethodChannel dart(String channel) {
        return new MethodChannel(BackgroundEngine.engine.getDartExecutor().getBinaryMessenger().getPeer(),
                "com.norretix.quotahub/" + channel);
    }

    static Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        dart(channel).invokeMethod(method, arguments, reply);
        // One idle runs whatever the handler posted to the main thread. A reply posted later from
        // a worker stays pending, and send leaves that case to its callers.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** Sends and waits for the reply, which some methods post from a worker thread. */
    static Reply call(String channel, String method, Object arguments) {
        Reply reply = send(channel, method, arguments);
        // The loop runs at most 300 rounds of about 10 ms, roughly 3 s. The reply is returned even
        // if it is still not done, and the caller's assertion then fails on its value.
        for (int i = 0; i < 300 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep is skipped when the idle just completed the reply, so a finished call
            // returns without delay.
            if (!reply.done) {
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
        }
        return reply;
    }

    @After
    public void tearDown() {
        // The lifecycle is ended in order, and only if a test launched an activity.
        if (controller != null) controller.pause().stop().destroy();
        if (BackgroundEngine.engine != null) BackgroundEngine.engine.destroy();
        ShadowVpnService.reset();
    }

    @Test
    public void prepareVpnAsksForConsentAndAnswersAfterIt() {
        // A non-null prepare intent means consent is still needed, so prepareVpn must start that
        // activity and hold back its reply.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        Reply before = send("vpn_control", "prepareVpn", null);
        assertFalse(before.done);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // The prepare result is cleared before consent is answered, so the second prepareVpn finds
        // consent given and answers TRUE at once.
        ShadowVpnService.setPrepareResult(null);
        // RESULT_OK from the consent activity completes the held reply with TRUE.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals(Boolean.TRUE, before.value);
        assertEquals(Boolean.TRUE, call("vpn_control", "prepareVpn", null).value);
    }

    @Test
    public void refusedConsentIsAnError() {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        Reply reply = send("vpn_control", "prepareVpn", null);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled consent must become the vpn_permission_required error code rather than a
        // false success.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("vpn_permission_required", reply.error);
    }

    @Test
    public void nativeLibraryDir() {
        // The directory is set on the application info before launch, and the channel must return
        // it unchanged.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/data/app/quotahub/lib/arm64";
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals("/data/app/quotahub/lib/arm64", call("native_lib_dir", "getNativeLibraryDir", null).value);
    }

    @Test
    public void isTvFollowsLeanback() {
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(Boolean.FALSE, call("tv_input", "isTv", null).value);
        // Turning on the leanback feature changes the answer without a relaunch, so the feature is
        // read on each call.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.software.leanback", true);
        assertEquals(Boolean.TRUE, call("tv_input", "isTv", null).value);
    }

    @Test
    public void editRepliesTypedTextAndNullOnCancel() {
        launch(new Intent(Intent.ACTION_MAIN));
        // edit stays unanswered while the dialog is open, so send is used instead of call.
        Reply typed = send("tv_input", "edit", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("node-7");
        // The positive button returns the text typed into the dialog's EditText, and the idle
        // delivers that reply.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("node-7", typed.value);

        Reply cancelled = send("tv_input", "edit", null);
        // Cancelling the dialog, without pressing any button, still completes the reply, with
        // null.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.done);
        assertNull(cancelled.value);
    }

    @Test
    public void appListHoldsThisApp() {
        launch(new Intent(Intent.ACTION_MAIN));
        Reply reply = call("app_info", "getInstalledApps", null);
        boolean found = false;
        // Each entry is a map. At least one entry must carry this app's packageName.
        for (Object app : (List<?>) reply.value) {
            found |= "com.norretix.quotahub".equals(((Map<?, ?>) app).get("packageName"));
        }
        assertTrue(found);
    }

    @Test
    public void occupiedPortsAreTheOpenOnes() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        int closed;
        // This socket is closed when the try block ends, so its port serves as the closed case.
        try (ServerSocket gone = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = gone.getLocalPort();
        }
        try (ServerSocket open = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // Only the port still listening is expected back; for example, querying [open, closed]
            // returns [open].
            Reply reply = call("vpn_control", "getOccupiedPorts",
                    java.util.Collections.singletonMap("ports", Arrays.asList(open.getLocalPort(), closed)));
            assertEquals(Arrays.asList(open.getLocalPort()), reply.value);
        }
    }

    @Test
    public void startVpnIsAnsweredByTheStartedBroadcast() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // startVpn starts the service with the START action but does not answer yet.
        Reply reply = send("vpn_control", "startVpn", java.util.Collections.singletonMap("recoveryToken", "t1"));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.norretix.quotahub.vpn.START", start.getAction());
        assertFalse(reply.done);
        // The STARTED broadcast is what completes the pending startVpn reply with TRUE, once the
        // looper runs.
        BroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.norretix.quotahub.vpn.STARTED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, reply.value);
    }

    @Test
    public void queryVpnStateWithoutSession() {
        launch(new Intent(Intent.ACTION_MAIN));
        Map<?, ?> state = (Map<?, ?>) call("vpn_control", "queryVpnState", null).value;
        assertEquals(Boolean.FALSE, state.get("running"));
        // With no session, corePid is reported as -1 and running as false.
        assertEquals(-1, state.get("corePid"));
    }

    /** Launches with the tile's OPEN_VPN intent and returns what Dart was asked once ready. */
    List<String> openVpnWithToken(String stored, String presented) {
        // The stored token lives in a static field on VpnTileService, while the presented token
        // travels in the intent extra.
        VpnTileService.entryAuthorization.text = stored;
        Intent intent = new Intent("com.norretix.quotahub.tile.OPEN_VPN")
                .putExtra("com.norretix.quotahub.tile.ENTRY_AUTHORIZATION", presented);
        launch(intent);
        List<String> asked = new ArrayList<>();
        // A handler for shortcut_actions is registered on the Dart end, so it records each method
        // the app asks Dart to run.
        dart("shortcut_actions").setMethodCallHandler((call, result) -> {
            asked.add(call.method);
            result.success(null);
        });
        // The action taken from the intent is asked for only after markFlutterReady, so that call
        // comes last.
        call("shortcut_actions", "markFlutterReady", null);
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }

    @Test
    public void openVpnWithWrongTokenOnlyShowsTheWindow() {
        // A token that does not match the stored one only brings the window forward.
        assertEquals(Arrays.asList("showWindow"), openVpnWithToken("a1b2", "ffff"));
    }

    @Test
    public void openVpnWithTheTileTokenOpensVpnOnce() {
        assertEquals(Arrays.asList("openVpn"), openVpnWithToken("a1b2", "a1b2"));
        // A matching token is used once: the stored text is cleared after the VPN is opened.
        assertNull(VpnTileService.entryAuthorization.text);
    }
}
