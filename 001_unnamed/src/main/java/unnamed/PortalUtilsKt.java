package unnamed;

import kotlin.Metadata;

// Kotlin multi-file class facade over its part classes.
@Metadata(bv = {1, 0, 3}, d1 = {"sg", "tg", "ug"}, d2 = {}, k = 4, mv = {1, 5, 1})
public final class PortalUtilsKt extends PortalUtils {
    // Private constructor so the facade is never instantiated.
    private PortalUtilsKt() {
    }
}
