// Stand-in for app.changes.Changes, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.changes;

public class Changes {
    public Object documentChanges;
    public Object removedDocs;
    public Object resetTargets;
    public Object resumeVersion;
    public Object targetChanges;
}
