package app.player;

import java.util.concurrent.LinkedBlockingDeque;

/** Coda che inserisce i nuovi elementi in testa (ordine LIFO). */
public final class RunnableDeque extends LinkedBlockingDeque<Runnable> {
    
    /**
     * Both add and offer insert at the head. A consumer taking from the head therefore gets the
     * newest runnable first.
     */
    @Override
    public final boolean add(Runnable runnable) {
        addFirst(runnable);
        return true;
    }

    @Override
    public final boolean offer(Runnable runnable) {
        return offerFirst(runnable);
    }
}
