/*
 * Final class over SandboxFacadeBase whose private constructor blocks outside instantiation.
 */
package unnamed;

import kotlin.Metadata;

@Metadata(
    bv = {1, 0, 3},
    d1 = "ya",
    d2 = {},
    k = 4,
    mv = {1, 5, 1}
)
public final class SandboxFacade extends SandboxFacadeBase {
   private SandboxFacade() {
   }
}
