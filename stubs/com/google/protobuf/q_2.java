// Stand-in for com.google.protobuf.q_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public class q_2 {
    public Object b;
    public <T> T a(int a0) { return null; }
    public static <T> T h(byte[] a0, int a1, int a2, boolean a3) { return null; }
}
