// Stand-in for com.google.android.gms.common.api.internal.D_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.android.gms.common.api.internal;

public class D_2 {
    public com.google.android.gms.common.api.g_2 b;
    public com.google.android.gms.common.api.internal.h_2 m;
    public <T> T m(app.auth.ConnectionResult a0, Object a1) { return null; }
}
