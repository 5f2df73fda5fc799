// Stand-in for app.util.FutureUtils, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.util;

public class FutureUtils {
}
