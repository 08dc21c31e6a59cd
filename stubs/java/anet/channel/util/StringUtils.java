/*
 * Stand-in for anet.channel.util.StringUtils (that library is not served by the registry).
 * Only the member the app calls.
 */
package anet.channel.util;

public class StringUtils {
    private StringUtils() {
    }

    /** True when str is not null and holds at least one non-whitespace character. */
    public static boolean isNotBlank(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
