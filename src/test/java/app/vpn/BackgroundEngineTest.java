/*
 * Tests BackgroundEngine, the headless engine that runs tile commands. The test starts
 * MihomoVpnService with the intent that VpnControl.startBackgroundCommand queues, and plays Dart's
 * side through MethodChannels on the peer of the engine's binary messenger. Dart's handler records
 * each command's action and keeps its Result, so each test chooses when Dart replies. The tests
 * check four things: a command waits in nativeCommands until Dart sends ready; a reply detaches
 * the engine and clears currentAction and currentSeq; a disconnect during a connect is forwarded
 * and sets stopInFlight; and Dart's startVpn call gets answered.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norretix.quotahub.MihomoVpnService;
import com.norretix.quotahub.MihomoVpnServiceTest;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import tun.TunDevice;

/** The headless engine: the Dart side is played on the engine messenger's Dart end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundEngineTest {
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<MihomoVpnService> service;
    final List<String> actions = new ArrayList<>();
    final List<MethodChannel.Result> replies = new ArrayList<>();

    @After
    public void tearDown() {
        // The engine is a static field that outlives a test, so it is destroyed here to let the
        // next test start from scratch.
        if (BackgroundEngine.engine != null) BackgroundEngine.engine.destroy();
    }

    /** As the tile sends it: a BACKGROUND_COMMAND to the service, which hands it to the engine. */
    void tileCommand(String command) {
        VpnControl.startBackgroundCommand(app, command);
        // The first command builds and creates the service. Later commands reuse that service with
        // the next queued intent.
        if (service == null) {
            service = Robolectric.buildService(MihomoVpnService.class, shadowOf(app).getNextStartedService()).create();
        } else {
            service.withIntent(shadowOf(app).getNextStartedService());
        }
        // The start id grows with the number of actions Dart has seen, so in these tests
        // successive commands get distinct ids.
        service.startCommand(0, actions.size() + 1);
        // Runs the main-looper work through which the service hands the command to the engine.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dart registers its handler and says it is ready. */
    void dartReady() {
        // getPeer is the opposite end of the engine's messenger, so this channel receives what the
        // engine sends to Dart. The channel name must match the engine's.
        MethodChannel dart = new MethodChannel(BackgroundEngine.engine.getDartExecutor().getBinaryMessenger().getPeer(),
                "com.norretix.quotahub/background_vpn_commands");
        dart.setMethodCallHandler((call, result) -> {
            actions.add((String) ((Map<?, ?>) call.arguments).get("action"));
            replies.add(result);
        });
        // Sent only after the handler is set, so the queued command is delivered to it.
        dart.invokeMethod("ready", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectCommandReachesDartAndItsReplyEndsIt() {
        tileCommand("connect");
        // Queued until Dart says it is ready.
        assertEquals(1, BackgroundEngine.nativeCommands.size());
        dartReady();
        assertEquals(List.of("connect"), actions);
        assertTrue(BackgroundEngine.attached);

        // Dart finishes the connect command, which should detach the engine and reset the current
        // action and sequence.
        replies.get(0).success(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BackgroundEngine.attached);
        assertNull(BackgroundEngine.currentAction);
        assertEquals(0L, BackgroundEngine.currentSeq);
    }

    @Test
    public void disconnectDuringConnectAsksDartToStopIt() {
        tileCommand("connect");
        dartReady();
        tileCommand("disconnect");
        assertEquals(List.of("connect", "disconnect"), actions);
        assertTrue(BackgroundEngine.stopInFlight);

        replies.get(1).success(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BackgroundEngine.stopInFlight);
        assertFalse(BackgroundEngine.attached);
    }

    @Test
    @Config(shadows = TunDevice.class)
    public void connectStartsTheVpnAndDartsStartVpnIsAnsweredOnStarted() throws Exception {
        tileCommand("connect");
        dartReady();
        // Dart's background handler calls startVpn on the engine's vpn_control and replies once it is answered.
        List<Object> answers = new ArrayList<>();
        new MethodChannel(BackgroundEngine.engine.getDartExecutor().getBinaryMessenger().getPeer(), "com.norretix.quotahub/vpn_control")
                .invokeMethod("startVpn", Map.of("tun2socksPath", System.getProperty("native.dir") + "/tun2socks"), new MethodChannel.Result() {
                    public void success(Object result) { answers.add(result); replies.get(0).success(null); }
                    public void error(String code, String message, Object details) { answers.add(code); }
                    public void notImplemented() { answers.add("notImplemented"); }
                });
        shadowOf(Looper.getMainLooper()).idle();
        // Delivers the next service intent queued during startVpn with start id 2. The answer
        // arrives only after that, so the test then waits for it off the main looper.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        MihomoVpnServiceTest.await(() -> !answers.isEmpty());
        // The success callback also replies to the connect command, which is why the engine is
        // detached afterwards.
        assertEquals(List.of(Boolean.TRUE), answers);
        assertFalse(BackgroundEngine.attached);
    }
}
