package lib.kit.adblock.filter;

/**
 * Reads one line of a filter list.
 */
public class FilterParser {

    /** The filter the line holds, or null for a blank line, a "!" comment or a "[Adblock" header. */
    public static String parse(String line) {
        if (line == null) {
            return null;
        }
        String filter = line.trim();
        if (filter.isEmpty() || filter.startsWith("!") || filter.startsWith("[Adblock")) {
            return null;
        }
        return filter;
    }
}
