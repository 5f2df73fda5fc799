// Stand-in for com.google.android.gms.common.api.g_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.android.gms.common.api;

public class g_2 {
    public <T> T disconnect(java.lang.String a0) { return null; }
}
