// Stand-in for app.model.Snapshot, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.model;

public class Snapshot {
}
