/*
 * Base class for the reader's bottom ad bar. Subclasses must accept a BottomAdPresenter, and the
 * bar counts as shown exactly when its own visibility is VISIBLE.
 */
package com.uc.application.novel.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.template.BottomAdPresenter;
import reader.business.ReaderWindowHost;

public abstract class AbsReaderBottomAdBar extends FrameLayout {

    public AbsReaderBottomAdBar(@NonNull Context context) {
        super(context);
    }

    /**
     * The ReaderWindowHost is not stored here, so a subclass that needs it must use it in its own
     * constructor.
     */
    public AbsReaderBottomAdBar(Context context, ReaderWindowHost readerWindowHost) {
        super(context);
    }

    public abstract void setPresenter(BottomAdPresenter presenter);

    public boolean isBottomBarShown() {
        return getVisibility() == VISIBLE;
    }
}
