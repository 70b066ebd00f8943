package unnamed;

/**
 * Ints from start up to end, end excluded.
 */
public class IntSpan extends IntStepRange {
    public IntSpan(int start, int endExclusive) {
        // Nothing is below Integer.MIN_VALUE, and endExclusive - 1 would wrap: 1..0 is empty.
        super(endExclusive == Integer.MIN_VALUE ? 1 : start, endExclusive == Integer.MIN_VALUE ? 0 : endExclusive - 1, 1);
    }
}
