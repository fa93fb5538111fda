package com.alrivik.chat.theme;

import android.content.Context;
import android.widget.ImageView;

import com.alrivik.util.AppContextProvider;

/**
 * The view that shows a theme background picture, scaled to cover the window.
 */
public class BitmapView extends ImageView {

    public BitmapView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** A new view on the application context. */
    public static BitmapView create() {
        return new BitmapView(AppContextProvider.getContext());
    }
}
