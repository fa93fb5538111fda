/*
 * Passes a descriptor to AiModelConfigManager.fromDescriptor; an argument of any other type throws
 * ClassCastException at the cast.
 */
package app.serialization.schema;

public final class SerialDescriptorMapper implements ry2.k_2 {

    @Override
    public final Object invoke(Object descriptor) {
        return AiModelConfigManager.fromDescriptor((kotlinx.serialization.descriptors.a_2) descriptor);
    }
}
