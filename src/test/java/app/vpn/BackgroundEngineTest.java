package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norretix.quotahub.MihomoVpnService;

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
import org.robolectric.annotation.Config;

/** The headless engine: the Dart side is played on the engine messenger's Dart end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundEngineTest {
    @After
    public void tearDown() {
        if (BackgroundEngine.engine != null) BackgroundEngine.engine.destroy();
    }

    @Test
    public void connectCommandReachesDartAndItsReplyEndsIt() {
        // As the tile sends it: a BACKGROUND_COMMAND to the service, which hands it to the engine.
        Application app = RuntimeEnvironment.getApplication();
        VpnControl.startBackgroundCommand(app, "connect");
        Robolectric.buildService(MihomoVpnService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Queued until Dart says it is ready.
        assertEquals(1, BackgroundEngine.nativeCommands.size());

        MethodChannel dart = new MethodChannel(BackgroundEngine.engine.getDartExecutor().getBinaryMessenger().getPeer(),
                "com.norretix.quotahub/background_vpn_commands");
        List<Object> commands = new ArrayList<>();
        List<MethodChannel.Result> replies = new ArrayList<>();
        dart.setMethodCallHandler((call, result) -> {
            commands.add(call.arguments);
            replies.add(result);
        });
        dart.invokeMethod("ready", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connect", ((Map<?, ?>) commands.get(0)).get("action"));
        assertTrue(BackgroundEngine.attached);

        replies.get(0).success(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BackgroundEngine.attached);
        assertNull(BackgroundEngine.currentAction);
        assertEquals(0L, BackgroundEngine.currentSeq);
    }
}
