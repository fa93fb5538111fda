/*
 * Marker interface declaring no members beyond those it inherits from e0_2.
 */
package app.builtins;

import kotlin.reflect.jvm.internal.impl.descriptors.e0_2;

public interface DescriptorContext extends e0_2 {
}
