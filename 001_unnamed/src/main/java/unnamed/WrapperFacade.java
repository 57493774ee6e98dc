/*
 * A facade class that cannot be instantiated; its members come from WrapperFacadePart.
 */
package unnamed;

import kotlin.Metadata;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"pb", "qb"},
   d2 = {},
   k = 4,
   mv = {1, 5, 1}
)
public final class WrapperFacade extends WrapperFacadePart {
   private WrapperFacade() {
   }
}
