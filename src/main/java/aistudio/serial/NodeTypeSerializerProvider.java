/*
 * Produces, each time it is invoked, a kotlinx.serialization enum serializer for NodeType, built
 * from its qualified serial name and all of its values.
 */
package aistudio.serial;

import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.EnumsKt;

public final class NodeTypeSerializerProvider implements Function0 {
    @Override
    public final Object invoke() {
        return EnumsKt.createSimpleEnumSerializer("com.bririlin.kmp_ai_studio.stackrunner.model.NodeType", NodeType.values());
    }
}
