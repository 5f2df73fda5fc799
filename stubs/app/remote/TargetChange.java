// Stand-in for app.remote.TargetChange, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.remote;

public class TargetChange {
    public DocumentKeySet addedDocuments;
    public DocumentKeySet removedDocuments;
    public com.google.protobuf.ByteString resumeToken;
}
