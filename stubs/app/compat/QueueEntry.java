// Stand-in for app.compat.QueueEntry, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.compat;

public class QueueEntry {
    public QueueEntry(app.compat.PlaybackDescription a0, long a1) { }
    public QueueEntry() { }
}
