package app.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.d_2;
import kotlin.reflect.jvm.internal.impl.descriptors.z_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorMapper {
   /**
    * May return null. The argument must not be null.
    */
   @Nullable
   d_2 map(@NotNull z_2 descriptor);
}
