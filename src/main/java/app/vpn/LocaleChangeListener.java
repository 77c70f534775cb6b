/*
 * Watches configuration changes and reacts only when the system locale list really changes. The
 * last seen list lives in a shared Ref, so every holder of it sees the update. When the saved UI
 * language mode is "system", the tiles are refreshed and a task is posted to the running VPN
 * service, if there is one.
 */
package app.vpn;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.norretix.quotahub.MihomoVpnService;
import com.norretix.quotahub.VpnTileService;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class LocaleChangeListener implements ComponentCallbacks {
    /**
     * Shared mutable holder. Its element is replaced on every detected change, so the next
     * comparison is against the newest list.
     */
    public final Ref.ObjectRef languages;
    public final Context context;

    public LocaleChangeListener(Ref.ObjectRef languages, Context context) {
        this.languages = languages;
        this.context = context;
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        ArrayList localeTags = LanguageSettings.systemLocaleTags();
        // List equality is element by element and in order, so a reordered locale list counts as a
        // change.
        if (!localeTags.equals(this.languages.element)) {
            this.languages.element = localeTags;
            Context context = this.context;
            // Throws if the listener was built with a null context.
            Intrinsics.checkNotNull(context);
            // Only a language that follows the system needs the tiles and notification refreshed.
            if (Intrinsics.areEqual(context.getSharedPreferences("native_ui_language", 0).getString("mode", null), "system")) {
                VpnTileService.Companion.getClass();
                TileStateStore.refreshTiles(context);
                MihomoVpnService.Companion.getClass();
                // With no running service only the tiles are refreshed.
                MihomoVpnService service = MihomoVpnService.activeInstance;
                if (service != null) {
                    // The refresh runs later on the service's own command handler, not inline on
                    // the configuration callback.
                    service.backgroundCommandHandler.post(new VpnServiceTask(service, 2));
                }
            }
        }
    }
}
