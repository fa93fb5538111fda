/*
 * Deprecated single-node variant of RenderHandleBase that adds no members, carrying the same RD
 * and RN types.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs;

import render.serializer.RenderDataV2;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public abstract class SingleNodeRenderHandle<RD extends RenderDataV2, RN> extends RenderHandleBase<RD, RN> {
}
