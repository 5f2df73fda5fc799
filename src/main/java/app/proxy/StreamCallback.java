/*
 * It has one abstract method, so a lambda can implement a step.
 */
package app.proxy;

import app.worker.TaskRunnable;

/** A step of a TaskQueue: it runs {@code completion} when it is done, which starts the next step. */
public interface StreamCallback {
    void onResult(TaskRunnable completion);
}
