package unnamed;

/**
 * Int range helpers behind RangesKt.
 */
public class RangesBase {
    public static IntStepRange downTo(int from, int to) {
        return new IntStepRange(from, to, -1);
    }

    public static IntSpan until(int from, int to) {
        return new IntSpan(from, to);
    }

    public static int coerceAtLeast(int value, int min) {
        return value < min ? min : value;
    }

    public static long coerceAtLeast(long value, long min) {
        return value < min ? min : value;
    }

    public static int coerceAtMost(int value, int max) {
        return value > max ? max : value;
    }

    public static long coerceAtMost(long value, long max) {
        return value > max ? max : value;
    }

    public static int coerceIn(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }
        return value < min ? min : value > max ? max : value;
    }
}
