package tun;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TUN device under Robolectric (a shadow of VpnService.Builder): the JVM has no
 * numeric-address parser, so addAddress/addRoute/addDnsServer only record their arguments, and
 * establish() hands back a real descriptor (a read-write file "tun0" in a temp directory) instead
 * of null. With consent=false, establish() returns null as Android does for an app that is not
 * prepared.
 */
@Implements(VpnService.Builder.class)
public class TunDevice {
    public static final List<String> config = new ArrayList<>();
    public static boolean consent = true;
    public static File device;

    @RealObject
    VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        config.add("address " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        config.add("route " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        config.add("dns " + address);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (!consent) {
            return null;
        }
        device = File.createTempFile("tun0", ".dev");
        device.deleteOnExit();
        return ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
