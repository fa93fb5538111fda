package com.alrivik.feature.filepicker.fileconvert.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The title layer of the file convert window, laid over the top of the file list. Touches that
 * land on it stay with it and do not reach the list under it.
 */
public class FileConvertTitleContainer extends FrameLayout {

    public FileConvertTitleContainer(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
