/*
 * Contract for checking whether given argument strings, or a Cursor, match; implementations decide
 * how.
 */
package unnamed;

import android.database.Cursor;

public interface CursorChecker {

    boolean matchesAny(String... arguments);

    boolean matchesCursor(Cursor cursor, boolean allowExtraArguments);
}
