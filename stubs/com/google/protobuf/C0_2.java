// Stand-in for com.google.protobuf.C0_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public class C0_2 {
    public static <T> T getMessage() { return null; }
}
