// Stand-in for app.protolite.ProtoMarshaller, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.protolite;

public class ProtoMarshaller implements app.rpc.Marshaller {
    public static java.lang.ThreadLocal bufferCache;
    public com.google.protobuf.a_2 defaultInstance;
    public com.google.protobuf.m0 parser;
    public int recursionLimit;
}
