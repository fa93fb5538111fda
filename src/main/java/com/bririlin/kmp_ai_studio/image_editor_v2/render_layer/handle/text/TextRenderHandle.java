/*
 * Deprecated handle that pairs layer metadata with TextNode. Unlike the filter and mosaic handles,
 * it extends BaseNodeRenderHandle, and it declares only a static ISurgeon field.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.text;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode;
import com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs.BaseNodeRenderHandle;

import render.serializer.RenderDataV2;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public final class TextRenderHandle extends BaseNodeRenderHandle<RenderDataV2.LayerMeta, TextNode> {
    private static transient ISurgeon $surgeonFlag;
}
