// Stand-in for com.google.protobuf.F_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public class F_2 extends com.google.protobuf.a_2 {
    public static boolean k(com.google.protobuf.F_2 a0, boolean a1) { return false; }
    public static <T> T q(java.lang.Object a0, com.google.protobuf.q_2 a1, com.google.protobuf.w_2 a2) { return null; }
}
