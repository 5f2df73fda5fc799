// Stand-in for app.protolite.ProtoInputStream, a library internal that the code names: a stream that carries a message and its parser; it reads no bytes.
package app.protolite;

public class ProtoInputStream extends java.io.InputStream implements app.rpc.KnownLength {
    public final com.google.protobuf.F_2 message;
    public final Object parser;

    public ProtoInputStream(com.google.protobuf.F_2 message, Object parser) {
        this.message = message;
        this.parser = parser;
    }

    @Override
    public int read() {
        return -1;
    }
}
