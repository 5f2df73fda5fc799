/*
 * Creates threads named after the kind chosen at construction. Kind 0 gives a thread that inherits
 * daemon status from its creating thread. Every other kind, negative values included, gives a
 * daemon thread, which does not keep the JVM from exiting.
 */
package app.worker;

import java.util.concurrent.ThreadFactory;

/**
 * kind is fixed at construction, so every thread from one factory gets the same name.
 */
public final class NamedThreadFactory implements ThreadFactory {public final int kind;
    public NamedThreadFactory(int threadId) {
        this.kind = threadId;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Values 1 to 8 each have their own name; any other value except 0 falls through to the
        // default name.
        switch (this.kind) {
            case 0:
                return new Thread(runnable, "ExoPlayer:AudioTrackReleaseThread");
        	case 1: {
                Thread thread2 = new Thread(runnable, "episode-catalog");
                thread2.setDaemon(true);
                return thread2;
            }
            case 2: {
                Thread thread2 = new Thread(runnable, "skip-metadata");
                thread2.setDaemon(true);
                return thread2;
            }
            case 3: {
                Thread thread2 = new Thread(runnable, "source-directory");
                thread2.setDaemon(true);
                return thread2;
            }
            case 4: {
                Thread thread2 = new Thread(runnable, "source-tunnel");
                thread2.setDaemon(true);
                return thread2;
            }
            case 5: {
                Thread thread2 = new Thread(runnable, "source-upload");
                thread2.setDaemon(true);
                return thread2;
            }
            case 6: {
                Thread thread2 = new Thread(runnable, "source-idle");
                thread2.setDaemon(true);
                return thread2;
            }
            case 7: {
                Thread thread2 = new Thread(runnable, "source-route");
                thread2.setDaemon(true);
                return thread2;
            }
            case 8: {
                Thread thread2 = new Thread(runnable, "toast-http-close");
                thread2.setDaemon(true);
                return thread2;
            }
            default: {
                Thread thread2 = new Thread(runnable, "toast-http");
                thread2.setDaemon(true);
                return thread2;
            }
        }
    }

}
