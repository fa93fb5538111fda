/*
 * Returns true only for a companion object whose outer class's ClassId is in the primitive set,
 * such as String's companion. Top-level classes have no outer id and give false.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt

fun PrimitiveClassIds.isPrimitiveClass(classDescriptor: ClassDescriptor): Boolean {
    return DescriptorUtils.isCompanionObject(classDescriptor) && primitiveClassIds.contains(DescriptorUtilsKt.getClassId(classDescriptor)?.outerClassId)
}
