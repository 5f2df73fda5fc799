// Stand-in for app.storage.model.DocumentKey, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage.model;

public class DocumentKey {
}
