/*
 * Runs one of three tasks for a Flutter reply, chosen by mode. Modes 0 and 1 hand the list to
 * MainActivity to answer with apps or ports. Mode 2 tries a TCP connect to each listed loopback
 * port with a 150 ms timeout, keeps the ports that accept, and posts the list back through
 * BackgroundEngine's main handler.
 */
package app.vpn;

import app.dispatch.DispatchTask;

import com.norretix.quotahub.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class PortProbeTask implements Runnable {
    public final int mode;
    public final MethodChannel.Result result;
    public final List ports;

    /**
     * This constructor always selects the probing mode 2.
     */
    public PortProbeTask(VpnControlBridge vpnControlBridge, List list, MethodChannel.Result result) {
        this.mode = 2;
        this.ports = list;
        this.result = result;
    }

    public PortProbeTask(MethodChannel.Result result, List list, int i) {
        this.mode = i;
        this.result = result;
        this.ports = list;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity.replyWithApps(this.result, this.ports);
                return;
            case 1:
                MainActivity.replyWithPorts(this.result, this.ports);
                return;
            default:
                ArrayList arrayList = new ArrayList<>();
                // Null entries are dropped and non-positive ports skipped. For example [null, 0,
                // 7890] probes only 7890.
                for (Number number : (List<Number>) CollectionsKt.filterNotNull(this.ports)) {
                    int iIntValue = number.intValue();
                    if (iIntValue > 0) {
                        Socket socket = new Socket();
                        try {
                            // Connects block for up to 150 ms per port, so this mode must run off
                            // the main thread. An out-of-range port makes InetSocketAddress throw
                            // inside the try, and that port is skipped.
                            socket.connect(new InetSocketAddress("127.0.0.1", iIntValue), 150);
                            arrayList.add(Integer.valueOf(iIntValue));
                        } catch (Exception e) {
                            // Nothing accepts connections on this port.
                        } finally {
                            try {
                                // The socket is closed whether or not the connect worked; close
                                // failures are ignored.
                                socket.close();
                            } catch (Exception e2) {
                            }
                        }
                    }
                }
                // The reply is posted back to the main thread, keeping the order in which ports
                // were listed.
                BackgroundEngine.mainHandler.post(new DispatchTask(this.result, 29, arrayList));
                return;
        }
    }
}
