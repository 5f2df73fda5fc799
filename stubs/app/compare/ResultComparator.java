// Stand-in for app.compare.ResultComparator, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.compare;

public class ResultComparator {
    public ResultComparator(int a0) { }
    public ResultComparator() { }
}
