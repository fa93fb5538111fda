/*
 * Deprecated render handle base for nodes, pointing to StackRunner and Layer operations; it only
 * narrows RenderHandleBase with a static ISurgeon field.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs;

import com.alibaba.surgeon.bridge.ISurgeon;

import render.serializer.RenderDataV2;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public abstract class BaseNodeRenderHandle<RD extends RenderDataV2, RN> extends RenderHandleBase<RD, RN> {
    private static transient ISurgeon $surgeonFlag;
}
