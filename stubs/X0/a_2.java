// Stand-in for androidx.webkit (not served): ProxyConfig.ProxyRule: a proxy URL.
package X0;

public final class a_2 {
    public final String url;

    public a_2(String url) {
        this.url = url;
    }
}
