// Stand-in for app.callbacks.CallbackHandle, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.callbacks;

public interface CallbackHandle {
}
