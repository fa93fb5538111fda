/*
 * Builds a set of ClassIds once, when the object initializes. The set holds each numeric primitive
 * type name in the built-ins package, plus the String, Boolean and Enum names. primitiveClassIds
 * and classIds both return this same set.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName

object PrimitiveClassIds {
    val primitiveClassIds: Set<ClassId>
        get() = classIdSet
    private val classIdSet: Set<ClassId>

    init {
        val list = mutableListOf<FqName>()
        for (numberType in PrimitiveType.NUMBER_TYPES) {
            list.add(BuiltinNames.builtInsPackage.child(numberType.typeName))
        }
        val fqNames = list + BuiltinNames.TypeNames.stringName.toFqName() + BuiltinNames.TypeNames.booleanName.toFqName() + BuiltinNames.TypeNames.enumName.toFqName()
        // LinkedHashSet keeps insertion order, so iteration gives the number types first, then
        // String, Boolean and Enum.
        val set = LinkedHashSet<ClassId>()
        for (fqName in fqNames) {
            // top-level class id: package part and short name of the fq name
            set.add(ClassId(fqName.d(), fqName.f()))
        }
        this.classIdSet = set
    }

    val classIds: Set<ClassId>
        get() = classIdSet
}
