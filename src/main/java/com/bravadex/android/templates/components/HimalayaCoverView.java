/*
 * Displays an audio album's cover image. Both constructors set centre-crop scaling, so the image
 * fills the view and its overflowing edges are cut off. setData hands the album's cover URL to the
 * inherited setImageUrl.
 */
package com.bravadex.android.templates.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;

/** The square cover image of an audio album. */
public class HimalayaCoverView extends ImageWidget {

    public HimalayaCoverView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public HimalayaCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Shows the cover of {@code album}. */
    public void setData(HimalayaAlbum album) {
        // A null album still makes the call, passing null on to setImageUrl.
        setImageUrl(album != null ? album.getCoverUrl() : null);
    }
}
