/*
 * Callback that receives a single string.
 */
package app.handlers;

public interface StringCallback {
    void accept(String name);
}
