package app.builtins

import descriptor.DescriptorChecks
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt

fun PrimitiveClassIds.isPrimitiveClass(classDescriptor: ClassDescriptor): Boolean {
    // False when the eligibility check fails or no class id is found.
    return DescriptorChecks.isEligible(classDescriptor) && primitiveClassIds.contains(DescriptorUtilsKt.f(classDescriptor)?.e())
}
