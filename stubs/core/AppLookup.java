// Stand-in for core.AppLookup, a library internal that the code names: plain, the members its callers use, no behaviour.
package core;

public class AppLookup {
}
