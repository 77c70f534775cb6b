// Stand-in for the transport library's HttpResponse (under the name the app's copies use).
package O;

import java.net.URL;

public final class L_2 {
    public final int a;
    public final URL b;
    public final long c;

    public L_2(int code, URL redirectUrl, long nextRequestMillis) {
        this.a = code;
        this.b = redirectUrl;
        this.c = nextRequestMillis;
    }
}
