// Stand-in for app.protolite.ProtoRegistry, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.protolite;

public class ProtoRegistry {
    public static com.google.protobuf.w_2 extensionRegistry;
}
