// Stand-in for androidx.webkit (not served): an executor that posts to a Handler.
package Q;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class x implements Executor {
    private final Handler handler;

    public x(Handler handler, int kind) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        if (!handler.post(command)) throw new java.util.concurrent.RejectedExecutionException(handler + " is shutting down");
    }
}
