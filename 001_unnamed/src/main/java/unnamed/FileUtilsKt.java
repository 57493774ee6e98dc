/*
 * Kotlin multi-file facade whose private constructor prevents instances; members come from its
 * superclass.
 */
package unnamed;

import kotlin.Metadata;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"wf", "xf"},
   d2 = {},
   k = 4,
   mv = {1, 5, 1}
)
public final class FileUtilsKt extends xf {
   private FileUtilsKt() {}
}
