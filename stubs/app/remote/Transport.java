// Stand-in for app.remote.Transport, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.remote;

public class Transport {
    public <T> T executor() { return null; }
}
