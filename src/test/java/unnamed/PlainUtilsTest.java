/*
 * Plain JUnit tests of the bounce-out easing end points, FileLogger's append and start-over
 * behaviour, Utf8Task's byte count, and RangesKt's iteration and clamping. FileLogger is set up
 * through static configure calls, so every test that uses it depends on the reset in @After.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlainUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetLogger() {
        // Puts FileLogger back into the no-output setup, so later tests do not write into a
        // temporary folder that JUnit has already deleted.
        FileLogger.configure("", "", "");
    }

    @Test
    public void bounceOutStartsAtBeginAndEndsAtBeginPlusChange() {
        BounceOutEasing easing = new BounceOutEasing(1000f);
        // At time 0 the result is the start value 3. At the full duration of 1000 it is 3 + 7 =
        // 10.
        assertEquals(3f, easing.calculate(0f, 3f, 7f, 1000f), 1e-4f);
        assertEquals(10f, easing.calculate(1000f, 3f, 7f, 1000f), 1e-4f);
    }

    @Test
    public void fileLoggerAppendsAfterConfigureAndStartsOverPastLimit() throws Exception {
        FileLogger.configure("", "", "");
        FileLogger.log("lost");
        File dir = tmp.newFolder("logs");
        FileLogger.configure(dir.getPath(), "", "H");
        FileLogger.log("lost too");
        // An empty directory or an empty file name writes nothing, so the folder stays empty.
        assertEquals(0, dir.list().length);

        FileLogger.configure(dir.getPath(), "app.log", "H");
        FileLogger.log("a");
        FileLogger.logThrowable(null);
        File log = new File(dir, "app.log");
        // Each entry is the header, ", ", the message and a newline. A null throwable is expected
        // to log an empty message.
        assertEquals("H, a\nH, \n", read(log));

        FileLogger.log("x".repeat(51200 - 9 - 4)); // fills the file to exactly 51200 bytes
        // The 9 bytes already written, plus 4 bytes of header and newline, plus 51187 x's come to
        // 51200.
        assertEquals(51200, log.length());
        FileLogger.log("b");
        // At 51200 bytes the next entry starts the file over, so only "H, b\n" remains.
        assertEquals("H, b\n", read(log));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void utf8TaskCountsEncodedBytes() throws Exception {
        Utf8Task task = new Utf8Task("é");
        task.encode();
        assertEquals(1, task.type);
        // The length counts UTF-8 bytes, and é encodes to two, not one char.
        assertEquals(2, task.length);
        assertArrayEquals("é".getBytes(StandardCharsets.UTF_8), task.data);
    }

    @Test
    public void rangesIterateAndClamp() {
        assertEquals(List.of(5, 4, 3), list(RangesKt.downTo(5, 3)));
        // downTo from a start below its end yields nothing.
        assertEquals(List.of(), list(RangesKt.downTo(3, 5)));
        assertEquals(List.of(1, 2), list(RangesKt.until(1, 3)));
        assertEquals(List.of(), list(RangesKt.until(3, 3)));
        // An end below the start gives an empty range, even at Integer.MIN_VALUE.
        assertEquals(List.of(), list(RangesKt.until(0, Integer.MIN_VALUE)));
        assertEquals(5, RangesKt.coerceIn(9, 1, 5));
        assertEquals(1, RangesKt.coerceIn(-2, 1, 5));
        assertEquals(3, RangesKt.coerceIn(3, 1, 5));
        assertEquals(4, RangesKt.coerceAtLeast(2, 4));
        assertEquals(9L, RangesKt.coerceAtLeast(9L, 4L));
        assertEquals(4, RangesKt.coerceAtMost(7, 4));
        assertEquals(2L, RangesKt.coerceAtMost(2L, 4L));
        // A minimum of 5 above a maximum of 1 is expected to throw.
        assertThrows(IllegalArgumentException.class, () -> RangesKt.coerceIn(1, 5, 1));
    }

    private static List<Integer> list(Iterable<Integer> range) {
        List<Integer> out = new ArrayList<>();
        range.forEach(out::add);
        return out;
    }
}
