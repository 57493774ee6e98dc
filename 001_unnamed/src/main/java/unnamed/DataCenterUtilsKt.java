package unnamed;

import kotlin.Metadata;

// Kotlin multi-file class facade over its part classes.
@Metadata(bv = {1, 0, 3}, d1 = {"sc", "tc"}, d2 = {}, k = 4, mv = {1, 5, 1})
public final class DataCenterUtilsKt extends BrowserUtils {
    // Private constructor so the facade is never instantiated.
    private DataCenterUtilsKt() {
    }
}
