package com.uc.compass.export.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The loading view a page shows over its web view until the page is ready. */
public abstract class BaseWebLoadingView extends FrameLayout {

    public BaseWebLoadingView(Context context) {
        super(context);
    }

    public abstract void startLoading();

    public abstract void stopLoading();
}
