/*
 * Initializer for AiResolutionTipManager.blockedCodes that returns a fixed set of four integer
 * codes.
 */
package app.clouddrive.aitip

internal class VipErrorCodesSupplier : () -> Set<Int> {
    override fun invoke(): Set<Int> {
        return setOf(31001, 31002, 31004, 31006)
    }
}
