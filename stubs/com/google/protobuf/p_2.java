// Stand-in for com.google.protobuf.p_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public class p_2 extends com.google.protobuf.q_2 {
    public p_2(java.io.InputStream a0) { }
    public p_2() { }
}
