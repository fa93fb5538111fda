/*
 * Key for a Kotlin type that compares by the full KType when present and by the bare KClass
 * otherwise.
 */
package typeinfo

import kotlin.reflect.KClass
import kotlin.reflect.KType

class TypeInfo(
    val type: KClass<*>,
    val kType: KType?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeInfo) return false
        // A TypeInfo without kType never equals one with it, which matches hashCode's choice of
        // hash.
        if (kType == null) {
            if (other.kType != null) return false
            return type == other.type

        }
        return kType == other.kType
    }

    override fun hashCode(): Int {
        return kType?.hashCode() ?: type.hashCode()
    }

    override fun toString(): String {
        return "TypeInfo(${kType ?: type})"
    }
}
