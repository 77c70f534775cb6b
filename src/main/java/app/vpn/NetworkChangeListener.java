package app.vpn;

/** Told, debounced on the monitor's handler, that the LAN prefixes of the underlying networks changed. */
public interface NetworkChangeListener {
    void onNetworksChanged();
}
