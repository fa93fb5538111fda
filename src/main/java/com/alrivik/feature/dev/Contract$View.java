package com.alrivik.feature.dev;

import android.content.Context;

import com.alrivik.ui.widget.BaseTitleBarView;

import mvp.BasePresenter;
import mvp.BaseShareListener;

/**
 * Title-bar page base whose text arrives through setContent after a presenter is set.
 */
public abstract class Contract$View extends BaseTitleBarView implements BaseShareListener {

    public Contract$View(Context context) {
        super(context);
    }


    public abstract void setContent(String content);

    @Override
    public abstract void setPresenter(BasePresenter basePresenter);
}
