// Stand-in for com.google.protobuf.w_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public class w_2 {
}
