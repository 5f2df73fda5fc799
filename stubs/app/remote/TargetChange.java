// Stand-in for app.remote.TargetChange, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.remote;

public class TargetChange {
    public app.collections.DocumentKeySet addedDocuments;
    public app.collections.DocumentKeySet removedDocuments;
    public com.google.protobuf.ByteString resumeToken;
}
