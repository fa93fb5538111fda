package com.alrivik.ui;

import android.content.Context;

import com.alrivik.ui.widget.BaseTitleBarView;

/** A title bar window of the community pages; it behaves as {@link BaseTitleBarView}. */
public class QuakeDefaultWindow extends BaseTitleBarView {

    public QuakeDefaultWindow(Context context) {
        super(context);
    }
}
