package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.k1_2
import kotlin.reflect.jvm.internal.impl.descriptors.l1_2

class ProtectedAndPackageVisibility(
    name: String,
    isPublicAPI: Boolean
) : l1_2(name, isPublicAPI) {

    /**
     * The k1_2.b_2.c check gives null and comes before the 1 case. Equality here uses == rather
     * than identity.
     */
    override fun a(visibility: l1_2): Int? = when {
        this == visibility -> 0
        visibility === k1_2.b_2.c -> null
        visibility === k1_2.e_2.c || visibility === k1_2.f_2.c -> 1
        else -> -1
    }

    companion object {
        @JvmField
        val PROTECTED_AND_PACKAGE: ProtectedAndPackageVisibility = ProtectedAndPackageVisibility("protected_and_package", true)
    }

    override fun b(): String = "protected/*protected and package*/"

    override fun d(): l1_2 = k1_2.g_2.c
}
