/*
 * Defines what a bookmark search bar view must provide: a FrameLayout that exposes its container,
 * text field and clear button, applies theme colours, shows or hides an empty tip, handles cancel,
 * and accepts its presenter through setPresenter.
 */
package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import mvp.BasePresenter;
import mvp.BaseShareListener;

public abstract class BkSearchBarContract$View extends FrameLayout implements BaseShareListener {

    public BkSearchBarContract$View(@NonNull Context context) {
        super(context);
    }

    public abstract View getContainer();

    public abstract EditText getEditText();

    public abstract View getClearBtn();

    public abstract void onThemeChanged();

    public abstract void setEmptyTipVisible(boolean show);

    public abstract void onCancel();

    @Override
    public abstract void setPresenter(BasePresenter presenter);
}
