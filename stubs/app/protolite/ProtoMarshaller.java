// Stand-in for app.protolite.ProtoMarshaller, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.protolite;

public class ProtoMarshaller {
    public static ThreadLocal bufferCache;
    public Object defaultInstance;
    public Object parser;
    public int recursionLimit;
}
