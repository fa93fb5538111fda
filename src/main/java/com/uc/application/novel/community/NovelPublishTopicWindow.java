/*
 * Hosts the topic publishing page, which slides in from the bottom and out to it. It builds a
 * lifecycle host config from this window and its params and gives it to a TopicPublishPresenter.
 * Unlike the post window, it uses a plain NovelWindowViewCallback, back always finishes the
 * window, and applyTheme always sets the status bar to CO8.
 */
package com.uc.application.novel.community;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.application.novel.framework.NovelWindowViewCallback;
import lifecycle.DataMap;
import lifecycle.LifecycleViewHolder;
import topicpublish.TopicPublishPresenter;

/**
 * 话题发布页
 */
public class NovelPublishTopicWindow extends AbsCommunityWindow {
    private TopicPublishPresenter presenter;

    public NovelPublishTopicWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        setPopAnimation(R.anim.slide_from_bottom_out_300);
        setPushAnimation(R.anim.slide_in_from_bottom_300);

        LifecycleViewHolder.HostConfig.HostConfigBuilder builder = new LifecycleViewHolder.HostConfig.HostConfigBuilder(getContext());
        builder.setOwner(getLifecycleOwner());
        builder.setParams(params);
        builder.setContainer(this);
        builder.setCallback(new NovelWindowViewCallback(this));
        LifecycleViewHolder.HostConfig config = builder.build();

        presenter = new TopicPublishPresenter(config);
        setIgnoreAnimationDelay(true);
        applyTheme();
        setupImmersionBar();
    }

    @Override
    protected String getReachPageName() {
        return "TopicPublish";
    }

    @Override
    protected void handleBack() {
        // Back is not routed to the presenter; it finishes the window directly.
        finishWindow(true);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        mStatusBarParam.setColor(getResources().getColor(R.color.CO8));
    }
}
