/*
 * Creates threads that all carry the name given at construction, with daemon status inherited from
 * the creating thread.
 */
package app.worker;

import java.util.concurrent.ThreadFactory;

public final class SingleNameThreadFactory implements ThreadFactory {
    public final String name;
    public SingleNameThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, name);
    }
}
