// Stand-in for app.protolite.ProtoInputStream, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.protolite;

public class ProtoInputStream {
    public ProtoInputStream(com.google.protobuf.F_2 a0, java.lang.Object a1) { }
    public ProtoInputStream() { }
}
