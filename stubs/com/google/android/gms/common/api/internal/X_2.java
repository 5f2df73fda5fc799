// Stand-in for com.google.android.gms.common.api.internal.X_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.android.gms.common.api.internal;

public class X_2 implements Runnable {
    public X_2(int a0, app.proxy.DataStore a1, app.auth.ConnectionResult a2) { }
    public X_2() { }
    public void run() { return; }
}
