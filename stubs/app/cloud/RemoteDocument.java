// Stand-in for app.cloud.RemoteDocument, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.cloud;

public class RemoteDocument {
}
