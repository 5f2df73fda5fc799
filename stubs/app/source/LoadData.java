// Stand-in for app.source.LoadData, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.source;

public class LoadData {
}
