package app.vpn;

import android.content.Intent;

/** One start command of the service, as handed to onStartCommand. */
public final class ServiceCommand {
    public final Intent intent;

    public ServiceCommand(Intent intent) {
        this.intent = intent;
    }
}
