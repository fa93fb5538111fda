package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

/** 包内可见（package）的可见性 */
class PackageVisibility(
    name: String,
    isPublicAPI: Boolean,
) : Visibility(name, isPublicAPI) {

    /**
     * Returns 0 for this same instance, 1 for Visibilities.Private or Visibilities.PrivateToThis, and -1 for anything else.
     * It never returns null.
     */
    override fun compareTo(visibility: Visibility): Int? =
        when {
            this === visibility -> 0
            visibility === Visibilities.Private.INSTANCE || visibility === Visibilities.PrivateToThis.INSTANCE -> 1
            else -> -1
        }

    override fun normalize(): Visibility = Visibilities.Protected.INSTANCE

    override fun getInternalDisplayName(): String = "public/*package*/"

    companion object {
        @JvmField
        val PACKAGE = PackageVisibility("package", false)
    }
}
