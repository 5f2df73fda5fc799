// Stand-in for app.proto.ProtoParser, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.proto;

public class ProtoParser {
    public static <T> T parse(byte[] a0) throws com.google.protobuf.InvalidProtocolBufferException { return null; }
}
