// Stand-in for com.google.android.gms.common.api.internal.h_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.android.gms.common.api.internal;

public class h_2 {
    public java.util.HashMap s;
    public android.os.Handler w;
}
