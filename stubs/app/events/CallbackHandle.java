// Stand-in for app.events.CallbackHandle, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.events;

public class CallbackHandle {
}
