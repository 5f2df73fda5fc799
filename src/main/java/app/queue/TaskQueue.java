/*
 * Runs steps strictly one after another on the main looper. execute queues a step and starts the
 * chain only when nothing is running. next takes the following step and posts it, handing it a
 * completion object built on this queue. post wraps a plain Runnable so that its completion runs
 * even when the task throws, which keeps the chain from stalling.
 */
package app.queue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

import app.proxy.StreamCallback;
import app.worker.TaskRunnable;

/**
 * Runs its steps one at a time, in order, on the main thread (where WebView calls belong); a step
 * ends when it runs the completion it was handed.
 */
public final class TaskQueue {
    public final int kind;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<StreamCallback> pending = new ArrayDeque<>();
    private boolean running;

    public TaskQueue(int kind) {
        this.kind = kind;
    }

    public void post(Runnable task) {
        execute(completion -> {
            try {
                task.run();
            } finally {
                completion.run();
            }
        });
    }

    public synchronized void execute(StreamCallback step) {
        pending.add(step);
        if (!running) next();
    }

    /** Called by a step's completion: the next step starts. */
    public synchronized void next() {
        StreamCallback step = pending.poll();
        // running stays true while any step is out and turns false only when the deque is empty,
        // so the next execute call restarts the chain.
        running = step != null;
        if (step != null) handler.post(() -> step.onResult(new TaskRunnable(1, this, null)));
    }
}
