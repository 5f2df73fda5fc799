// Stand-in for com.google.protobuf.E_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public class E_2 implements com.google.protobuf.m0 {
    public static Object a;
}
