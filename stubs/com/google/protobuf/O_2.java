// Stand-in for com.google.protobuf.O_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public class O_2 extends RuntimeException {
    public O_2(java.lang.Object a0) { }
    public O_2() { }
}
