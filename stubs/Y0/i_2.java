// Stand-in for androidx.webkit (not served): ProxyController: the proxy override in force (current); setting one (n) runs the listener through the executor.
package Y0;

import java.util.concurrent.Executor;

public final class i_2 {
    public volatile V0.b0_2 current;

    public void n(V0.b0_2 config, Executor executor, Runnable listener) {
        current = config;
        executor.execute(listener);
    }
}
