package unnamed;

/**
 * Ints from start up to end, end excluded.
 */
public class IntSpan extends IntStepRange {
    public IntSpan(int start, int endExclusive) {
        super(start, endExclusive - 1, 1);
    }
}
