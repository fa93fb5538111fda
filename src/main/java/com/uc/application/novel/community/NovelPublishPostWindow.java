/*
 * Hosts the post publishing page, which slides in from the bottom and out to it, and hands the
 * content to a QkPublishMultiTabHolder built from a lifecycle host config. While attached, the
 * window is registered in ListenerRegistry, and its FlagListener toggles pause or resume the
 * presenter's page. The config's ClearDraftAction runs on dispose: it clears recent drafts, calls
 * the RetryListener and hides the keyboard. The status bar colour can be overridden through the
 * static accessors, and applyTheme falls back to CO8 while the override is zero.
 */
package com.uc.application.novel.community;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import appcontext.AppContextHolder;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bravadex.android.templates.qk.HeaderLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.publish.guide.PublishSuccessGuideHelper;
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase;
import com.norveza.platform.community.quark.publish.post.QkPublishMultiTabHolder;
import com.norveza.platform.community.quark.publish.post.data.service.DraftManager;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.framework.NovelWindowViewCallback;
import java.util.LinkedHashMap;
import lifecycle.DataMap;
import lifecycle.LifecycleViewHolder;
import account.listener.FlagListener;
import account.listener.RetryListener;
import listener.ListenerRegistry;
import template.TemplateDecorateView;

public class NovelPublishPostWindow extends AbsCommunityWindow implements TemplateDecorateView, FlagListener {
    private PublishPostPageBase publishPresenter;
    /**
     * Zero means no override; written through setStatusBarColor and read by applyTheme.
     */
    private int statusBarColor;

    public NovelPublishPostWindow(@NonNull Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        setPopAnimation(R.anim.slide_from_bottom_out_300);
        setPushAnimation(R.anim.slide_in_from_bottom_300);

        // The host config ties the presenter to this window's lifecycle owner, the launch params
        // and this view as its container.
        LifecycleViewHolder.HostConfig.HostConfigBuilder builder = new LifecycleViewHolder.HostConfig.HostConfigBuilder(getContext());
        builder.setOwner(getLifecycleOwner());
        builder.setParams(params);
        builder.setContainer(this);
        builder.setCallback(new ClearDraftAction(this));
        LifecycleViewHolder.HostConfig config = builder.build();

        setIgnoreAnimationDelay(true);
        // statusBarColor is still 0 at this point, so the applyTheme call below sets CO8.
        publishPresenter = new QkPublishMultiTabHolder(config, new CommunityStateViewFactory2(), this, new NovelPublishPostCallback(this));
        applyTheme();
        PublishSuccessGuideHelper.requestGuideResource();

        setupImmersionBar();
    }

    /**
     * Static accessors let code outside this class read or change the override; a new colour is
     * applied on the next applyTheme call.
     */
    static int getStatusBarColor(NovelPublishPostWindow window) {
        return window.statusBarColor;
    }

    static void setStatusBarColor(NovelPublishPostWindow window, int color) {
        window.statusBarColor = color;
    }

    @NonNull
    @Override
    public LoadingLayout createFooterLoadingLayout(@NonNull Context context) {
        return new FooterLoadingLayout(context);
    }

    /**
     * Foreground toggles pause and resume the presenter's current page.
     */
    @Override
    public void onToggled(boolean enabled) {
        if (enabled) {
            publishPresenter.resumePage();
        } else {
            publishPresenter.pausePage();
        }
    }

    @NonNull
    @Override
    public LoadingLayout createHeaderLoadingLayout(@NonNull Context context) {
        return new HeaderLoadingLayout(context);
    }

    @Override
    protected String getReachPageName() {
        return "PostPublish";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Undone in onDetachedFromWindow, so the window gets registry calls only while attached.
        ListenerRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerRegistry.unregister(this);
    }

    @Override
    protected void handleBack() {
        // When canExit() is true, back does nothing further here. Otherwise the presenter's close()
        // decides how to leave.
        if (publishPresenter.canExit()) {
            return;
        }
        publishPresenter.close();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // A non-zero override wins; a colour value of exactly 0 cannot serve as an override,
        // because 0 means unset.
        if (statusBarColor != 0) {
            mStatusBarParam.setColor(statusBarColor);
        } else {
            mStatusBarParam.setColor(getResources().getColor(R.color.CO8));
        }
    }

    /**
     * 关闭时清空草稿并收起软键盘
     */
    class ClearDraftAction extends NovelWindowViewCallback {
        public ClearDraftAction(@NonNull AbsNovelWindow window) {
            super(window);
        }

        @Override
        public void onDispose() {
            ((LinkedHashMap) DraftManager.getInstance().getRecentDrafts()).clear();
            super.onDispose();
            // After the base dispose, the RetryListener taken from the registry is asked to retry.
            ListenerRegistry.get(RetryListener.class).onRetry();
            // The application context must be an Activity for this cast; the keyboard is hidden
            // and focus cleared only when some view holds focus.
            View focusView = ((Activity)AppContextHolder.getContext()).getCurrentFocus();
            if (focusView != null) {
                InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                focusView.clearFocus();
            }
        }
    }
}
