package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.k1_2
import kotlin.reflect.jvm.internal.impl.descriptors.l1_2

/** 包内可见（package）的可见性 */
class PackageVisibility(
    name: String,
    isPublicAPI: Boolean,
) : l1_2(name, isPublicAPI) {

    /**
     * Returns 0 for this same instance, 1 for k1_2.e_2.c or k1_2.f_2.c, and -1 for anything else.
     * It never returns null.
     */
    override fun a(visibility: l1_2): Int? =
        when {
            this === visibility -> 0
            visibility === k1_2.e_2.c || visibility === k1_2.f_2.c -> 1
            else -> -1
        }

    override fun d(): l1_2 = k1_2.g_2.c

    override fun b(): String = "public/*package*/"

    companion object {
        @JvmField
        val PACKAGE = PackageVisibility("package", false)
    }
}
