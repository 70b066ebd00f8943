/*
 * Static Java-facing wrappers that forward each call unchanged to kotlin.ranges.RangesKt.
 */
package unnamed;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public final class RangesKt {
    public static IntProgression downTo(int from, int to) {
        return kotlin.ranges.RangesKt.downTo(from, to);
    }

    /**
     * Raises value to minimumValue when it is lower, e.g. coerceAtLeast(-3, 0) gives 0;
     * coerceAtMost works the same way from above.
     */
    public static int coerceAtLeast(int value, int minimumValue) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static long coerceAtLeast(long value, long minimumValue) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, maximumValue);
    }

    public static long coerceAtMost(long value, long maximumValue) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, maximumValue);
    }

    /**
     * The upper bound is excluded: until(0, 3) covers 0, 1 and 2, while downTo(3, 0) covers 3, 2,
     * 1 and 0.
     */
    public static IntRange until(int from, int to) {
        return kotlin.ranges.RangesKt.until(from, to);
    }

    /**
     * Kotlin throws IllegalArgumentException when minimumValue is greater than maximumValue.
     */
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimumValue, maximumValue);
    }
}
