package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Base of the picker window's tab pages (native album, mixed media, creation history): a frame
 * that the window fills with its page and tells which media type is shown.
 */
public abstract class AbsMellaZoImagePickerContainer extends FrameLayout {

    public AbsMellaZoImagePickerContainer(@NonNull Context context) {
        super(context);
    }

    /** Passes the picker window's current media type (state byte) on to the page. */
    public abstract void setMediaType(byte mediaType);
}
