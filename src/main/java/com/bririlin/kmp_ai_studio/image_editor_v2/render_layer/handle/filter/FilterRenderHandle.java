/*
 * Deprecated single-node handle that pairs filter items from intensity render data with
 * FilterNode. It declares only a static ISurgeon field, so all behaviour comes from
 * SingleNodeRenderHandle.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.filter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode;
import com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs.SingleNodeRenderHandle;

import render.serializer.RenderDataV2;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public final class FilterRenderHandle extends SingleNodeRenderHandle<RenderDataV2.IntensityRenderData.FilterItem, FilterNode> {
    private static transient ISurgeon $surgeonFlag;
}
