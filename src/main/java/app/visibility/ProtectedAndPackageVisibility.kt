/*
 * A visibility that counts as public API, normalizes to protected, and shows as protected in
 * display output. It ranks above private and private-to-this, has no ordering against internal,
 * and ranks below every other visibility, including protected.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

class ProtectedAndPackageVisibility(
    name: String,
    isPublicAPI: Boolean
) : Visibility(name, isPublicAPI) {

    /**
     * The Visibilities.Internal check gives null and comes before the 1 case. Equality here uses == rather
     * than identity.
     */
    override fun compareTo(visibility: Visibility): Int? = when {
        this == visibility -> 0
        // Returning null marks the pair as not comparable instead of ranking one above the other.
        visibility === Visibilities.Internal.INSTANCE -> null
        visibility === Visibilities.Private.INSTANCE || visibility === Visibilities.PrivateToThis.INSTANCE -> 1
        else -> -1
    }

    companion object {
        @JvmField
        val PROTECTED_AND_PACKAGE: ProtectedAndPackageVisibility = ProtectedAndPackageVisibility("protected_and_package", true)
    }

    override fun getInternalDisplayName(): String = "protected/*protected and package*/"

    override fun normalize(): Visibility = Visibilities.Protected.INSTANCE
}
