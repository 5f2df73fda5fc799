// Stand-in for app.source.events.ErrorDispatcher, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.source.events;

public class ErrorDispatcher {
    public Object periodId;
    public Object windowIndex;
}
