// Stand-in for com.google.android.gms.common.internal.d_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.android.gms.common.internal;

public class d_2 {
    public void a(app.auth.ConnectionResult a0) { return; }
}
