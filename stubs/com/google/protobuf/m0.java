// Stand-in for com.google.protobuf.m0, a library internal that the code names: plain, the members its callers use, no behaviour.
package com.google.protobuf;

public interface m0 {
}
