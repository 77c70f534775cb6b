/*
 * Runs one-time startup for the always-on feature when the process starts. A static guard flag
 * makes the body run at most once, and the OFF level skips it entirely. Otherwise the method
 * combines the default diagnostic level, the SDK level and the app's version code into an
 * AoConfig. It wraps that config with a host environment in a controller and posts the initial
 * state event to it.
 */
package com.norretix.quotahub;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import proxy.StartupGuard;

import env.AlwaysOnHost;

import app.vpn.AlwaysOnController;
import app.vpn.AoConfig;
import app.vpn.Defaults;
import app.vpn.DiagnosticLevel;
import app.vpn.InitState;

public final class AlwaysOnApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // The flag is static, so a second onCreate in the same loaded class does not build a
        // second controller.
        if (!StartupGuard.started) {
            StartupGuard.started = true;

            // 构建配置
            DiagnosticLevel level = Defaults.DEFAULT_MODE;
            int sdkInt = Build.VERSION.SDK_INT;
            // Below API 27 the level is forced to OFF, so no config or controller is created on
            // those devices.
            DiagnosticLevel effective = (sdkInt >= 27) ? level : DiagnosticLevel.OFF;
            if (effective != DiagnosticLevel.OFF) {
                long versionCode = 0L;
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // getLongVersionCode exists only from API 28, so older devices read the int
                    // field; any lookup failure leaves versionCode at 0.
                    versionCode = (sdkInt >= 28) ? info.getLongVersionCode() : info.versionCode;
                } catch (Exception ignored) {}
                AoConfig config = new AoConfig(effective, sdkInt, versionCode);
                AlwaysOnHost env = new AlwaysOnHost(this, sdkInt);
                AlwaysOnController controller = new AlwaysOnController(env, config);
                controller.postEvent(InitState.INSTANCE);
            }
        }
    }
}
