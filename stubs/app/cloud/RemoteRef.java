// Stand-in for app.cloud.RemoteRef, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.cloud;

public class RemoteRef {
    public <T> T watch(java.util.concurrent.Executor a0, app.listen.WatchOptions a1, it.obbemex.tv.PairActivity a2, app.handlers.DeviceStateListener a3) { return null; }
}
