/*
 * Window that stacks a title bar with a back icon, a 60dp TabBar and one swappable page area, and
 * forwards tab clicks and back presses to FollowController. The controller sets the title, the
 * page and the highlighted tab through the public setters.
 */
package com.alrivik.feature.quarkchoice.follow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.QuakeDefaultWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;

import java.util.HashMap;

import stat.accountlist.AccountListStatKeys;
import app.camera.contract.StatEvent;

/**
 * 我的关注和发现窗口
 */
public class FollowWindow extends QuakeDefaultWindow {

    private TabBar tabBar;

    public FollowWindow(Context context) {
        super(context);
        setWindowNickName("FollowWindow");
        mTitleBar.setLeftPadding((int) ResourceUtil.convertDipToPixels(context, 16F));
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        if (mTitleBar.getBarView() != null) {
            mTitleBar.getBarView().getLayoutParams().height = (int) ResourceUtil.convertDipToPixels(context, 60F);
        }
        tabBar = new TabBar(getContext());
        int height = (int) ResourceUtil.convertDipToPixels(getContext(), 60f);
        // The tab bar is added once here; afterwards only its selection and label visibility
        // change.
        getLayerContainer().addView(tabBar, LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem id) {
        //点击返回按钮
        StatEvent statEvent = AccountListStatKeys.NAVI_RETURN_STAT;
        // The spm is updated before the event is logged; the exit callback then lets the
        // controller pop the window immediately.
        StatAgent.updateSpm(statEvent.getSpm());
        HashMap<String, String> exArg = new HashMap<>();
        exArg.put("ev_ct", "quarkjx");
        StatAgent.onEvent(statEvent, exArg);
        getUICallbacks().onWindowExitEvent(true);
    }

    /**
     * 选中Tab，切换到指定的位置
     * @see FollowController#MY_FOLLOW_POSITION
     * @see FollowController#RECOMMEND_POSITION
     */
    public void selectTab(int index){
        // TabBar ignores a repeat of the index already selected.
        tabBar.setSelectedTab(index);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        mTitleBar.onThemeChanged();
    }

    @Override
    public void setTitle(String title) {
        mTitleBar.setTitle(title);
    }

    /**
     * Shows the tab's page below the title bar, in place of the page shown before.
     */
    public void setContentView(View view) {
        // The previous page is removed first, and a view still attached elsewhere is detached,
        // since Android refuses to add a child that already has a parent; cached pages can thus be
        // re-added on every switch.
        mContentLayout.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContentLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setTabListener(TabBar.TabListener listener) {
        tabBar.setListener(listener);
    }

    public void setEnableTabText(boolean show) {
        tabBar.setEnableText(show);
    }

}
