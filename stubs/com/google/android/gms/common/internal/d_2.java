// Stand-in for com.google.android.gms.common.internal.d_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.android.gms.common.internal;

public interface d_2 {
    default void a(app.auth.ConnectionResult a0) { return; }
}
