/*
 * Records a manual trace trigger for the image pager's template each time one of its drawable
 * loads ends, successful or not, when the pager container has a config.
 */
package com.talvovex.home.detail.card.widget;

import android.graphics.drawable.Drawable;

import com.ucweb.common.util.stat.NativeT2Trigger;

import com.alrivik.startup.trace.LaunchTraceRecorder;
import home.imageload.DetailTemplateUtil;

public class ImageStatsListener extends ImageRequestListener<Drawable> {
    final ImageAdapter containerRef;

    ImageStatsListener(ImageAdapter product) {
        containerRef = product;
    }

    @Override
    public void onLoadComplete(boolean success) {
        // Without a config there is no template type to key the tracer by, so nothing is recorded.
        if (ASImagePagerContainer.getConfig(containerRef.container) != null) {
            String templateKeyPoint = DetailTemplateUtil.getTemplateType(ASImagePagerContainer.getConfig(containerRef.container));
            // The tracer is looked up by the template type string, and the flag is set on every
            // completion.
            new LaunchTraceRecorder().getTracer(templateKeyPoint)
                    .triggerFlag(NativeT2Trigger.MANUAL);
        }
    }
}
