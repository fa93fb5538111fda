/*
 * A window that hosts the editor for a circle's basic info. The constructor builds a HostConfig
 * bound to this window's lifecycle, params and container with a plain window callback, and hands
 * it with the default empty-view provider to CircleFundamentalInfoPage. applyTheme colours the
 * status bar, and back always finishes the window.
 */
package com.uc.application.novel.community;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.uc.application.novel.framework.NovelWindowViewCallback;

import cz.CircleFundamentalInfoPage;
import lifecycle.DataMap;
import lifecycle.LifecycleViewHolder.HostConfig;
import quark.novel.util.SkinImageUtils;

public class CircleFundamentalInfoEditWindow extends AbsCommunityWindow {

    /**
     * Kept in a field but not read again in this class; the page works through the HostConfig it
     * was given.
     */
    private CircleFundamentalInfoPage presenter;

    public CircleFundamentalInfoEditWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(SkinImageUtils.getSkinContext(context), windowManager, params);

        HostConfig.HostConfigBuilder builder = new HostConfig.HostConfigBuilder(getContext());
        builder.setOwner(getLifecycleOwner());
        builder.setParams(params);
        builder.setContainer(this);
        builder.setCallback(new NovelWindowViewCallback(this));
        HostConfig hostConfig = builder.build();

        presenter = new CircleFundamentalInfoPage(hostConfig, new NovelEmptyViewProvider());

        applyTheme();
    }

    @Override
    protected String getReachPageName() {
        return "CircleEdit";
    }

    @Override
    protected void handleBack() {
        // Back closes the window at once without offering the press to the page first.
        finishWindow(true);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        Context context = getContext();
        // The CO8 status bar colour is resolved from the window's skin context each time the theme
        // is applied.
        mStatusBarParam.setStatusBarColor(context.getResources().getColor(R.color.CO8));
    }
}
