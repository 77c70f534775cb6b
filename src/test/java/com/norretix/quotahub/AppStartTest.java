package com.norretix.quotahub;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStartTest {
    @Test
    public void tileIconResolves() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(app.getDrawable(R.drawable.ic_tile_vpn));
    }
}
