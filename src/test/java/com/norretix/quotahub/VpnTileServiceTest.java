/*
 * Drives VpnTileService and VpnNodeTileService as SystemUI does and checks tile label, subtitle,
 * state and the side effects of clicks. Tests seed the state the tile reads before bind, either
 * through MihomoVpnService statics, saveState or the "vpn_tile_state" preferences, because
 * listening reads it. setUp and tearDown reset the statics, the progress lease and the engine,
 * since these outlive a single test. Clicks go through the IQSTileService binder, and whatever the
 * tile asks SystemUI to start lands in FakeQsHost.started. The shortcut-channel test plays Dart by
 * invoking methods from the messenger's peer through call.
 */
package com.norretix.quotahub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.IQSTileService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import app.vpn.BackgroundEngine;
import app.vpn.ConnectionProgress;
import app.vpn.LanguageSettings;
import app.vpn.VpnActiveState;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

/** The two tiles bound, listened to and clicked as SystemUI does; SystemUI's side is FakeQsHost. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnTileServiceTest {
    /** SystemUI's end of the tile binding: records the activities a tile starts. */
    static final class FakeQsHost extends IQSService.Stub {
        /**
         * Holds each startActivity PendingIntent in order, so get(0) is the first activity a tile
         * opened; it stays empty when a click only shows a toast.
         */
        final List<PendingIntent> started = new ArrayList<>();

        @Override public Tile getTile(IBinder token) { return null; }
        @Override public void updateQsTile(Tile tile, IBinder token) {}
        @Override public void updateStatusIcon(IBinder token, android.graphics.drawable.Icon icon, String d) {}
        @Override public void onShowDialog(IBinder token) {}
        @Override public void onStartActivity(IBinder token) {}
        @Override public void startActivity(IBinder token, PendingIntent intent) { started.add(intent); }
        @Override public boolean isLocked() { return false; }
        @Override public boolean isSecure() { return false; }
        @Override public void startUnlockAndRun(IBinder token) {}
        @Override public void onDialogHidden(IBinder token) {}
        @Override public void onStartSuccessful(IBinder token) {}
    }

    /**
     * JUnit creates a new test instance per method, so each test starts with an empty host.
     */
    final FakeQsHost host = new FakeQsHost();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics persist across tests in one JVM; clearing them makes each test start
        // disconnected with no background command in flight.
        MihomoVpnService.activeState = null;
        MihomoVpnService.activeInstance = null;
        MihomoVpnService.isBackgroundCommandInFlight = false;
        // A null prepare result means VpnService.prepare reports consent as already given; the
        // consent test overrides it.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() {
        // Progress state is process-wide: drop this test's lease and attempt.
        ConnectionProgress.state.consumeToken(null, ConnectionProgress.state.getState().engineGeneration);
        // Only tests that called ensureEngine leave an engine to destroy.
        if (BackgroundEngine.engine != null) BackgroundEngine.engine.destroy();
        MihomoVpnService.activeState = null;
        MihomoVpnService.isBackgroundCommandInFlight = false;
    }

    /** Binds the tile like SystemUI and starts listening; returns the tile's binder interface. */
    <T extends TileService> IQSTileService bind(Class<T> cls, T[] out) throws Exception {
        // out is a one-element array acting as an out-parameter, so callers get the service for
        // getQsTile as well as the binder for onClick. Every bind shares the same host, so started
        // accumulates across binds within one test.
        Bundle extras = new Bundle();
        extras.putBinder(TileService.EXTRA_SERVICE, host);
        extras.putBinder(TileService.EXTRA_TOKEN, new Binder());
        Intent intent = new Intent().putExtras(extras);
        T service = Robolectric.buildService(cls, intent).create().get();
        out[0] = service;
        IQSTileService tile = IQSTileService.Stub.asInterface(service.onBind(intent));
        tile.onStartListening();
        // Lets any work the tile posted while starting to listen run before the caller reads
        // getQsTile.
        idle();
        return tile;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void connectedService() {
        // A non-null activeState is what lets the node tile's second click open the picker; the
        // saved connected state's third argument becomes the tile subtitle.
        MihomoVpnService.activeState = new VpnActiveState(19090, "s", "f", 7891, 1, null, "tun2socks", null);
        VpnTileService.Companion.saveState(app, "connected", "rule", "节点 3/12", null, "", false, "");
    }

    @Test
    public void listeningTileShowsTheSavedState() throws Exception {
        connectedService();
        VpnTileService[] tile = new VpnTileService[1];
        bind(VpnTileService.class, tile);
        Tile qs = tile[0].getQsTile();
        assertEquals("猫熊 · 已连接", qs.getLabel());
        assertEquals("节点 3/12", qs.getSubtitle());
        assertEquals(Tile.STATE_ACTIVE, qs.getState());
    }

    @Test
    public void staleConnectFromAnEarlierProcessBecomesARetry() throws Exception {
        // Leaves a connecting status stamped with a process_epoch other than this process's and an
        // old timestamp; binding must rewrite it to error with a retry subtitle instead of showing
        // connecting.
        app.getSharedPreferences("vpn_tile_state", 0).edit().putString("status", "connecting")
                .putString("process_epoch", "earlier").putLong("state_updated_at", 1L).commit();
        VpnTileService[] tile = new VpnTileService[1];
        bind(VpnTileService.class, tile);
        assertEquals("error", VpnTileService.Companion.readState(app).status);
        assertEquals("猫熊 · 连接失败", tile[0].getQsTile().getLabel());
        assertEquals("上次连接未完成，点击重试", tile[0].getQsTile().getSubtitle());
        assertEquals(Tile.STATE_INACTIVE, tile[0].getQsTile().getState());
    }

    @Test
    public void anErrorTextNotOnTheListIsShownAsTheGenericOne() throws Exception {
        // The fourth argument is the error text; one not among the tile's known messages is
        // replaced on the subtitle by the generic prompt, so raw exception text never reaches the
        // tile.
        VpnTileService.Companion.saveState(app, "error", "rule", "", "java.io.IOException: EPIPE", "", false, "");
        VpnTileService[] tile = new VpnTileService[1];
        bind(VpnTileService.class, tile);
        assertEquals("连接操作未完成，请打开 App 查看", tile[0].getQsTile().getSubtitle());
    }

    @Test
    public void clickBeforeVpnConsentOpensTheAppWithAToken() throws Exception {
        // A non-null prepare intent means consent is still missing, so the click must open the app
        // with a token instead of connecting.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        VpnTileService[] tile = new VpnTileService[1];
        bind(VpnTileService.class, tile).onClick(new Binder());
        idle();
        Intent open = shadowOf(host.started.get(0)).getSavedIntent();
        assertEquals(VpnTileService.ACTION_OPEN_VPN, open.getAction());
        String token = open.getStringExtra("com.norretix.quotahub.tile.ENTRY_AUTHORIZATION");
        // 64 lowercase hex characters, matching exactly the token kept in
        // VpnTileService.entryAuthorization.
        assertTrue(token.matches("[0-9a-f]{64}"));
        assertEquals(VpnTileService.entryAuthorization.text, token);
        assertEquals("首次使用请打开 App 完成 VPN 授权", VpnTileService.Companion.readState(app).error);
        assertEquals("首次使用需要先完成 VPN 授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickWithConsentSavesConnectingShowsProgressAndSendsTheCommand() throws Exception {
        VpnTileService[] tile = new VpnTileService[1];
        bind(VpnTileService.class, tile).onClick(new Binder());
        idle();
        // With consent granted, one click saves connecting, shows a progress dialog, starts
        // MihomoVpnService with the background-command action and a "connect" extra, and relabels
        // the tile.
        assertEquals("connecting", VpnTileService.Companion.readState(app).status);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在准备连接", shadowOf(dialog).getTitle());
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(MihomoVpnService.class.getName(), command.getComponent().getClassName());
        assertEquals("com.norretix.quotahub.vpn.BACKGROUND_COMMAND", command.getAction());
        assertEquals("connect", command.getStringExtra("background_command"));
        assertEquals("猫熊 · 连接中", tile[0].getQsTile().getLabel());
        // While showing, the dialog keeps exactly one ScreenOffReceiver registered.
        assertEquals(1, screenOffReceivers());
        // The 8 s lifetime closes the dialog and unregisters its screen-off receiver.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
        // idleFor moved the looper clock 9 s, past the 8 s lifetime; plain idle() would leave the
        // delayed close queued.
        assertFalse(dialog.isShowing());
        assertEquals(0, screenOffReceivers());
    }

    /**
     * Counts only ScreenOffReceiver registrations, so one left behind after dismissal shows as a
     * count above zero.
     */
    long screenOffReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof app.common.ScreenOffReceiver).count();
    }

    @Test
    public void nodeTileAsksToConnectFirstThenOpensThePicker() throws Exception {
        VpnNodeTileService[] tile = new VpnNodeTileService[1];
        IQSTileService binder = bind(VpnNodeTileService.class, tile);
        binder.onClick(new Binder());
        idle();
        assertEquals("请先连接 VPN，再选择节点", ShadowToast.getTextOfLatestToast());
        // An empty host list proves the first click opened no activity.
        assertTrue(host.started.isEmpty());

        connectedService();
        // The same binder is clicked again, now with activeState set.
        binder.onClick(new Binder());
        idle();
        assertEquals("com.norretix.quotahub.tile.OPEN_NODE_PICKER", shadowOf(host.started.get(0)).getSavedIntent().getAction());
        assertEquals("猫熊 · 选节点", tile[0].getQsTile().getLabel());
    }

    @Test
    public void progressReportedOnTheShortcutChannelShowsOnTheTile() throws Exception {
        // The headless engine's bridge serves shortcut_actions; Dart is played on the messenger's other end.
        BackgroundEngine.ensureEngine(app, true);
        // Recorded right after ensureEngine; each progress call must quote it as
        // expectedEngineGeneration.
        long gen = BackgroundEngine.engineGeneration;
        Map<String, Object> args = new HashMap<>();
        args.put("status", "connecting");
        call("updateTileState", args);
        assertEquals("connecting", VpnTileService.Companion.readState(app).status);
        // Handshake order: the context gives intentRevision and engineGeneration,
        // acquireConnectionProgressLease trades them for an intentLease and a newer
        // intentRevision, and begin and update must carry both. One args map is reused, so keys
        // from earlier calls travel with later ones.
        Map<?, ?> context = (Map<?, ?>) call("getConnectionProgressContext", new HashMap<>());
        assertEquals(gen, context.get("engineGeneration"));
        args.put("protocolVersion", 1);
        args.put("expectedIntentRevision", context.get("intentRevision"));
        args.put("expectedEngineGeneration", gen);
        Map<?, ?> lease = (Map<?, ?>) call("acquireConnectionProgressLease", args);
        args.put("intentLease", lease.get("intentLease"));
        args.put("expectedIntentRevision", lease.get("intentRevision"));
        args.put("attemptSerial", 1);
        args.put("eventSeq", 0);
        args.put("origin", "manual");
        assertEquals(true, call("beginConnectionProgress", args));
        // eventSeq climbs from 0 at begin to 1 for the first update.
        args.put("eventSeq", 1);
        args.put("outcome", "running");
        args.put("phase", "core");
        assertEquals(true, call("updateConnectionProgress", args));
        // A stale lease is refused.
        args.put("intentLease", "0:0");
        // eventSeq still advances to 2, so the false result comes from the "0:0" lease alone.
        args.put("eventSeq", 2);
        assertEquals(false, call("updateConnectionProgress", args));

        VpnTileService[] tile = new VpnTileService[1];
        bind(VpnTileService.class, tile);
        // The core phase reported above is shown on a newly bound tile as its step text.
        assertEquals("第二步：启动代理服务", tile[0].getQsTile().getSubtitle());
    }

    /**
     * Sends from the messenger's peer, as Dart would, to the app's shortcut_actions handler; idle
     * delivers the call and its reply on the main looper before reply[0] is read. error and
     * notImplemented throw with the code or method name, and a call that never answers returns "no
     * reply", which fails whatever assertion follows.
     */
    Object call(String method, Map<String, Object> args) {
        Object[] reply = {"no reply"};
        new MethodChannel(BackgroundEngine.engine.getDartExecutor().getBinaryMessenger().getPeer(),
                "com.norretix.quotahub/shortcut_actions").invokeMethod(method, new HashMap<>(args), new MethodChannel.Result() {
            @Override public void success(Object result) { reply[0] = result; }
            @Override public void error(String code, String message, Object details) { throw new AssertionError(code); }
            @Override public void notImplemented() { throw new AssertionError(method); }
        });
        idle();
        return reply[0];
    }

    @Test
    public void uiLanguageChangesTheTileTexts() throws Exception {
        VpnTileService[] tile = new VpnTileService[1];
        bind(VpnTileService.class, tile);
        // Switching language while the tile is listening must relabel it; idle lets that refresh
        // run before reading.
        LanguageSettings.applyLanguage(app, "en");
        idle();
        assertEquals("Acme · Not connected", tile[0].getQsTile().getLabel());
        assertEquals("Tap to connect", tile[0].getQsTile().getSubtitle());
        LanguageSettings.applyLanguage(app, "zhHant");
        idle();
        assertEquals("貓熊 · 未連線", tile[0].getQsTile().getLabel());
        // Restores zh, the language every other test's expected texts are written in.
        LanguageSettings.applyLanguage(app, "zh");
    }
}
