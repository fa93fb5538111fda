package com.talvovex.home.detail.card.widget;

import android.graphics.drawable.Drawable;

import com.ucweb.common.util.stat.NativeT2Trigger;

import stat.AddMorePageData;
import home.imageload.DetailTemplateUtil;

public class ImageStatsListener extends ImageRequestListener<Drawable> {
    final ASImagePagerContainer.ImageAdapter containerRef;

    ImageStatsListener(ASImagePagerContainer.ImageAdapter product) {
        containerRef = product;
    }

    /**
     * Every finished load, success or failure, fires the manual stat trigger for the owner's
     * template type. Nothing fires when the owner has no config.
     */
    @Override
    public void onLoadComplete(boolean success) {
        if (ASImagePagerContainer.getConfig(containerRef.owner) != null) {
            String templateKeyPoint = DetailTemplateUtil.getTemplateType(ASImagePagerContainer.getConfig(containerRef.owner));
            AddMorePageData.getInstance().forKey(templateKeyPoint)
                    .trigger(NativeT2Trigger.MANUAL);
        }
    }
}
