/*
 * Single-method strategy that combines two strings into one formatted string.
 */
package unnamed;

public interface PairFormatter {
    String format(String str, String str2);
}
