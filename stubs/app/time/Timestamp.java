// Stand-in for app.time.Timestamp, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.time;

public class Timestamp {
    public Timestamp(int a0, int a1) { }
    public Timestamp(java.util.Date a0) { }
    public Timestamp() { }
    public <T> T toDate() { return null; }
}
