/*
 * True for a null or zero-length string; a string of only spaces counts as content.
 */
package unnamed;

public class StringHelper {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
