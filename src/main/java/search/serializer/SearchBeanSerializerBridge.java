package search.serializer;

import com.bririlin.kmp_ai_studio.search.bean.SearchBeanSerializers;

import kotlin.jvm.functions.Function1;

/**
 * Casts its argument to the a_2 descriptor type and forwards it to
 * SearchBeanSerializers.fromDescriptor. Any other argument type throws ClassCastException.
 */
public final class SearchBeanSerializerBridge implements Function1 {

    @Override
    public final Object invoke(Object value) {
        return SearchBeanSerializers.fromDescriptor((kotlinx.serialization.descriptors.a_2) value);
    }
}
