// Stand-in for app.worker.FinishedEvent, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.worker;

public interface FinishedEvent {
}
