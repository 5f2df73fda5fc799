// Stand-in for app.local.TargetData, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.local;

public class TargetData {
    public Object lastListenSequence;
    public Object limbo;
    public Object query;
    public Object resumeToken;
    public Object sequence;
    public Object targetId;
    public TargetData(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, app.documents.DocumentWrapper a5, java.lang.Object a6, Object a7) { }
    public TargetData() { }
    public <T> T atTime(long a0) { return null; }
    public <T> T withResume(com.google.protobuf.ByteString a0, app.documents.DocumentWrapper a1) { return null; }
}
