// Stand-in for androidx.webkit (not served): ProxyConfig; the same name also stands for media3's codec adapter factory: the proxy rules and the origins they apply to (reverse bypass: only those).
package V0;

import java.util.List;

public final class b0_2 {
    public final int flags;
    public final List rules;
    public final List origins;

    /** As a codec adapter factory of a track type. */
    public b0_2(int trackType) {
        this(trackType, null, null);
    }

    /** The stand-in player renders nothing, so it makes no codec adapters. */
    public X.l_2 i(P.g_2 request) {
        throw new UnsupportedOperationException("No codecs in the stand-in player");
    }

    public b0_2(int flags, List rules, List origins) {
        this.flags = flags;
        this.rules = rules;
        this.origins = origins;
    }
}
