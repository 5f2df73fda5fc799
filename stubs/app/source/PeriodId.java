// Stand-in for app.source.PeriodId, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.source;

public class PeriodId {
}
