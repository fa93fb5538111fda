/*
 * When invoked, returns a kotlinx.serialization SealedClassSerializer for
 * RenderDataV2.IntensityRenderData that can encode and decode its ColorItem and FilterItem
 * subclasses. The KClass array and the KSerializer array are matched by position, so ColorItem
 * pairs with ColorItem's serializer. The string argument is the serial name of the base type.
 */
package render.serializer;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

/**
 * Builds the sealed serializer for RenderDataV2.IntensityRenderData and its subclasses.
 */
public final class IntensityRenderDataProvider implements Function0 {
    /**
     * Each call builds a new serializer; nothing is cached here.
     */
    @Override
    public final Object invoke() {
        return new SealedClassSerializer<>("com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.data.RenderDataV2.IntensityRenderData", Reflection.getOrCreateKotlinClass(RenderDataV2.IntensityRenderData.class), new KClass[]{Reflection.getOrCreateKotlinClass(RenderDataV2.IntensityRenderData.ColorItem.class), Reflection.getOrCreateKotlinClass(RenderDataV2.IntensityRenderData.FilterItem.class)}, new KSerializer[]{RenderDataV2.IntensityRenderData.ColorItem.Serializer.INSTANCE, RenderDataV2.IntensityRenderData.FilterItem.Serializer.INSTANCE}, new Annotation[0]);
    }
}
