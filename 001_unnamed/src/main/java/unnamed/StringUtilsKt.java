/*
 * Non-instantiable final class that adds no members beyond those it inherits.
 */
package unnamed;

import kotlin.Metadata;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"th", "uh", "vh"},
   d2 = {},
   k = 4,
   mv = {1, 5, 1}
)
public final class StringUtilsKt extends vh {
   private StringUtilsKt() {
   }
}
