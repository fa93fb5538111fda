/*
 * When invoked, returns a new kotlinx.serialization SealedClassSerializer for the whole
 * RenderDataV2 hierarchy, covering four concrete subclasses: the two IntensityRenderData items
 * plus LayerData and LayerMeta. The KClass and KSerializer arrays are paired by index, so they
 * must keep the same length and order.
 */
package render.serializer;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

/**
 * Builds the sealed serializer for RenderDataV2 and its subclasses.
 */
public final class RenderDataV2Provider implements Function0 {
    /**
     * ColorItem and FilterItem are registered here with the same serializers as in
     * IntensityRenderDataProvider. Adding a subclass means appending to both arrays at the same
     * index, because SealedClassSerializer requires the two arrays to have equal size.
     */
    @Override
    public final Object invoke() {
        return new SealedClassSerializer<>("com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.data.RenderDataV2", Reflection.getOrCreateKotlinClass(RenderDataV2.class), new KClass[]{Reflection.getOrCreateKotlinClass(RenderDataV2.IntensityRenderData.ColorItem.class), Reflection.getOrCreateKotlinClass(RenderDataV2.IntensityRenderData.FilterItem.class), Reflection.getOrCreateKotlinClass(RenderDataV2.LayerData.class), Reflection.getOrCreateKotlinClass(RenderDataV2.LayerMeta.class)}, new KSerializer[]{RenderDataV2.IntensityRenderData.ColorItem.Serializer.INSTANCE, RenderDataV2.IntensityRenderData.FilterItem.Serializer.INSTANCE, RenderDataV2.LayerData.Serializer.INSTANCE, RenderDataV2.LayerMeta.Serializer.INSTANCE}, new Annotation[0]);
    }
}
