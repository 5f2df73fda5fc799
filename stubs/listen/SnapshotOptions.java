// Stand-in for listen.SnapshotOptions, a library internal that the code names: plain, the members its callers use, no behaviour.
package listen;

public class SnapshotOptions {
    public Object includeMetadataChanges;
    public Object includeQueryChanges;
}
