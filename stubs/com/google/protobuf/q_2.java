// Stand-in for com.google.protobuf.q_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public class q_2 {
    public int b;
    public void a(int a0) { return; }
    public static com.google.protobuf.q_2 h(byte[] a0, int a1, int a2, boolean a3) { return null; }
}
