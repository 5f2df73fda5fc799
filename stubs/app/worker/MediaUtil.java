// Stand-in for media3's Util.scaleLargeValue, named by TimestampAdjuster: value * multiplier / divisor, rounded as asked.
package app.worker;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MediaUtil {
    private MediaUtil() {
    }

    /**
     * A zero divisor throws ArithmeticException here even when value or multiplier is zero; media3
     * returns 0 for those.
     */
    public static long scaleValue(long value, long multiplier, long divisor, RoundingMode mode) {
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier)).divide(BigDecimal.valueOf(divisor), 0, mode).longValueExact();
    }
}
