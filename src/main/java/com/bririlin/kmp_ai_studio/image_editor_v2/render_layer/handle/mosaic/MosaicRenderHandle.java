/*
 * Deprecated single-node handle that pairs layer data with MosaicNode. It declares only a static
 * ISurgeon field and inherits everything else from SingleNodeRenderHandle.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.mosaic;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode;
import com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs.SingleNodeRenderHandle;

import render.serializer.RenderDataV2;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public final class MosaicRenderHandle extends SingleNodeRenderHandle<RenderDataV2.LayerData, MosaicNode> {
    private static transient ISurgeon $surgeonFlag;
}
