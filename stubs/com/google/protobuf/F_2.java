// Stand-in for com.google.protobuf.F_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public class F_2 {
    public static <T> T k(com.google.protobuf.F_2 a0, boolean a1) { return null; }
}
