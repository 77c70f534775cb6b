package app.vpn;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.norretix.quotahub.MihomoVpnService;
import com.norretix.quotahub.VpnTileService;

import java.util.ArrayList;

/**
 * Refreshes tiles and the service notification when the system locale list changes.
 */
public final class LocaleChangeListener implements ComponentCallbacks {
    public final L3.s_2 languages;
    public final Context context;

    public LocaleChangeListener(L3.s_2 languages, Context context) {
        this.languages = languages;
        this.context = context;
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        L3.k_2.e("newConfig", configuration);
        ArrayList localeTags = UiLanguage.systemLocaleTags();
        L3.s_2 languages = this.languages;
        // Comparing with the last seen list makes non-locale changes, such as rotation, do
        // nothing. The list is stored before the mode check, so each change is handled once.
        if (!localeTags.equals(languages.Q)) {
            languages.Q = localeTags;
            Context context = this.context;
            L3.k_2.b(context);
            // Only a language that follows the system needs the tiles and notification refreshed.
            if (L3.k_2.a(context.getSharedPreferences("native_ui_language", 0).getString("mode", null), "system")) {
                VpnTileService.Companion.getClass();
                TileStateStore.refreshTiles(context);
                MihomoVpnService.Companion.getClass();
                MihomoVpnService service = MihomoVpnService.activeInstance;
                if (service != null) {
                    // Work is posted to the service's handler rather than run inside this
                    // callback.
                    service.backgroundCommandHandler.post(new VpnServiceTask(service, 2));
                }
            }
        }
    }
}
