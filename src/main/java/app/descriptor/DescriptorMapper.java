/*
 * Declares one method that maps a non-null z_2 value to a ClassDescriptor, and that result may be
 * null.
 */
package app.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.z_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorMapper {
   @Nullable
   ClassDescriptor map(@NotNull z_2 descriptor);
}
