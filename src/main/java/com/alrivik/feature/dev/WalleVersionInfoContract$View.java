package com.alrivik.feature.dev;

import android.content.Context;

import com.alrivik.ui.widget.BaseTitleBarView;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseShareListener;

/**
 * Title-bar page base that receives module strings as a list through setContent.
 */
public abstract class WalleVersionInfoContract$View extends BaseTitleBarView implements BaseShareListener {
    public WalleVersionInfoContract$View(Context context) {
        super(context);
    }

    public abstract void setContent(List<String> moduleVersion);

    @Override
    public abstract void setPresenter(BasePresenter basePresenter);
}
