/*
 * Declares one method that takes a non-null z_2 and returns a z_2 or null.
 */
package app.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.z_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorTransformer {
   @Nullable
   z_2 transform(@NotNull z_2 descriptor);
}
