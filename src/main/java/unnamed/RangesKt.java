package unnamed;

public final class RangesKt extends RangesBase {
    public static IntStepRange downTo(int i, int i2) {
        return RangesBase.downTo(i, i2);
    }

    public static int coerceAtLeast(int i, int i2) {
        return RangesBase.coerceAtLeast(i, i2);
    }

    public static long coerceAtLeast(long j, long j2) {
        return RangesBase.coerceAtLeast(j, j2);
    }

    public static int coerceAtMost(int i, int i2) {
        return RangesBase.coerceAtMost(i, i2);
    }

    public static long coerceAtMost(long j, long j2) {
        return RangesBase.coerceAtMost(j, j2);
    }

    public static IntSpan until(int i, int i2) {
        return RangesBase.until(i, i2);
    }

    public static int coerceIn(int i, int i2, int i3) {
        return RangesBase.coerceIn(i, i2, i3);
    }
}
