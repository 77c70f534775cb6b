/*
 * Boots the app under Robolectric with the application class from its manifest. It checks that the
 * class is AlwaysOnApplication, that the startup guard ran, that no always_on.journal exists in
 * the files directory, and that the tile icon drawable resolves.
 */
package com.norretix.quotahub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import proxy.StartupGuard;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsAtOffAndTileIconResolves() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AlwaysOnApplication);
        // onCreate ran once; at the default OFF level it sets nothing up, so no journal is written.
        assertTrue(StartupGuard.started);
        assertFalse(new File(app.getFilesDir(), "always_on.journal").exists());
        assertNotNull(app.getDrawable(R.drawable.ic_tile_vpn));
    }
}
