/*
 * Has no members of its own. The private constructor keeps it from being created outside the
 * class.
 */
package unnamed;

import kotlin.Metadata;

@Metadata(
   mv = {1, 5, 1},
   k = 4,
   d2 = {},
   d1 = {"hc", "ic"},
   bv = {1, 0, 3}
)
public final class Utils extends ReceiverBase {
  private Utils() {
  }
}
