/*
 * Fetches the image at imageUrl as a Bitmap through Glide, waits for it, and hands it to
 * StudyTopicStore.putBitmap under a fixed key, returning that call's result.
 */
package com.alrivik.feature.study.result.webbg;

import android.graphics.Bitmap;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;

import imagecache.StudyTopicStore;
import glide.GlideRequestManager;

import java.util.concurrent.Callable;

public class BitmapTextCallable implements Callable {
    private static transient ISurgeon $surgeonFlag;
    final BottomBarAnimHelper owner;
    final String imageUrl;

    BitmapTextCallable(BottomBarAnimHelper owner, String imageUrl) {
        this.owner = owner;
        this.imageUrl = imageUrl;
    }

    @Override
    public Object call() throws Exception {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // A supporting hook's result is returned in place of the load, cast to String.
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // submit().get() blocks the calling thread until Glide finishes, and a failed load
        // surfaces as an exception from get() that call() passes on to its caller.
        Bitmap iconBitmap = (Bitmap) ((GlideRequestManager) Glide.with(BottomBarAnimHelper.getContext(owner))).asBitmap().load(imageUrl).submit().get();
        return StudyTopicStore.instance.putBitmap(iconBitmap, "BottomBarImplAIV2#ImageUrl");
    }
}
