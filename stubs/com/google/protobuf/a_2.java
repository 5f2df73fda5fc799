// Stand-in for com.google.protobuf.a_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public class a_2 {
}
