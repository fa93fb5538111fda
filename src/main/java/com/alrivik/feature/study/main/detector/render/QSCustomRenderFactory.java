package com.alrivik.feature.study.main.detector.render;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Makes the layers that show what a realtime detector found over the camera preview: a
 * {@link QuadrilateralRender} by default, or a layer of a configured class (made with its
 * Context constructor). The host given (the preview or its configuration) is where the layer
 * will be shown; the layer itself attaches to the tab effect it is bound to.
 */
public final class QSCustomRenderFactory {

    /** The kinds of layer, as the stats report them. */
    public static final int RENDER_NONE = 0;
    public static final int RENDER_QUAD = 1;
    public static final int RENDER_CUSTOM = 2;

    private static volatile int sRenderType = RENDER_NONE;

    private QSCustomRenderFactory() {
    }

    /** The kind of the layer made last. */
    public static int getRenderType() {
        return sRenderType;
    }

    /** The quadrilateral layer for a preview host. */
    public static PreviewRenderTarget create(Context context, Object host) {
        return createQuadRender(context, host);
    }

    public static PreviewRenderTarget createRender(Context context, Object host) {
        return createQuadRender(context, host);
    }

    public static PreviewRenderTarget createQuadRender(Context context, Object host) {
        sRenderType = RENDER_QUAD;
        return new QuadrilateralRender(context);
    }

    /**
     * A layer of the given class for a preview host; the quadrilateral layer when no class is
     * given or the class cannot be made with a Context.
     */
    public static PreviewRenderTarget create(Context context, Class<? extends PreviewRenderTarget> renderClass, Object host) {
        if (renderClass == null || renderClass == QuadrilateralRender.class) {
            return createQuadRender(context, host);
        }
        try {
            Constructor<? extends PreviewRenderTarget> constructor = renderClass.getConstructor(Context.class);
            PreviewRenderTarget target = constructor.newInstance(context);
            sRenderType = RENDER_CUSTOM;
            return target;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return createQuadRender(context, host);
        }
    }
}
