// Stand-in for com.google.firebase.auth.FirebaseAuth, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.firebase.auth;

public class FirebaseAuth {
    public Object a;
    public Object api;
    public Object e;
    public Object f;
    public Object i;
    public static <T> T getInstance(java.lang.Object a0) { return null; }
}
