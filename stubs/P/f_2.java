// Stand-in for P.f_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package P;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

public class f_2 {
    public f_2(AnalyticsListener.EventTime a0, java.lang.Object a1, long a2) { }
    public f_2() { }
}
