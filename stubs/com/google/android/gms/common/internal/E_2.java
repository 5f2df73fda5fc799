// Stand-in for com.google.android.gms.common.internal.E_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.android.gms.common.internal;

public class E_2 {
    public static <T> T c(android.os.Handler a0) { return null; }
    public static <T> T j(java.lang.String a0, java.lang.String a1) { return null; }
}
