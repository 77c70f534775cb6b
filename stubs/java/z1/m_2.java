// Stand-in for the transport library's LogResponse (under the name the app's copies use).
package z1;

import java.io.IOException;
import java.io.Reader;

public final class m_2 {
    /** The next request wait in ms. */
    public final long a;

    public m_2(long nextRequestWaitMillis) {
        this.a = nextRequestWaitMillis;
    }

    /** Parses the response; the stand-in reads no fields and asks for no wait. */
    public static m_2 a(Reader reader) throws IOException {
        return new m_2(0L);
    }
}
