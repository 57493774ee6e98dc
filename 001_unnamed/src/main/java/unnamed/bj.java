/*
 * Final subclass of dj whose private constructor prevents instances from outside.
 */
package unnamed;

import kotlin.Metadata;

@Metadata(
   mv = {1, 5, 1},
   bv = {1, 0, 3},
   k = 4,
   d1 = {"cj", "dj"},
   d2 = {}
)
public final class bj extends dj {
   private bj() {
   }
}
