// Stand-in for media3's codec adapter factory, a library internal that the code names.
package X;

import java.io.IOException;

public interface k_2 {
    X.l_2 i(P.g_2 request) throws IOException;
}
