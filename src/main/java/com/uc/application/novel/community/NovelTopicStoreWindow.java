/*
 * Lists popular topics: an action bar titled 热门话题 with a back arrow sits on top, and a
 * TopicListView fills the space below it. The list fetches its data once, on the first resume, and
 * applyTheme recolours the action bar and the layer container from the skin context.
 */
package com.uc.application.novel.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.topic.topiclist.TopicListView;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.uc.application.novel.widgets.SmartRefreshHeaderLoadingLayout;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import lifecycle.DataMap;

public class NovelTopicStoreWindow extends AbsCommunityWindow {

    private final NovelActionBar actionBar;
    private final TopicListView topicListView;

    /**
     * Set on the first onResume so later resumes do not reload the list.
     */
    private boolean hasLoaded;

    public NovelTopicStoreWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        actionBar = new NovelActionBar(context);
        actionBar.setTitle("热门话题");
        actionBar.setLeftBackImageView(ResourceUtil.getDrawable("back.svg"));
        actionBar.setLeftBackArrowVisibility(View.VISIBLE);
        // The back arrow finishes the window.
        actionBar.setLeftBackOnClickListener(v -> finishWindow(true));

        // The title view gets centred wrap-content params, which requires its parent to be a
        // RelativeLayout.
        TextView titleView = actionBar.findViewById(R.id.tv_title);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(layoutParams);

        // The same height sizes the action bar and offsets the list through topMargin, so the two
        // do not overlap.
        int actionBarHeight = (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height);
        addLayer(actionBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, actionBarHeight));

        topicListView = new TopicListView(context);
        topicListView.setStateView(new NovelEmptyViewProvider());
        topicListView.setRefreshHeader(new SmartRefreshHeaderLoadingLayout(getContext()));

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentParams.topMargin = actionBarHeight;
        addLayer(topicListView, contentParams );
    }

    @Override
    protected String getReachPageName() {
        return "TopicStore";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasLoaded) {
            hasLoaded = true;
            //请求数据
            topicListView.refreshData();
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        actionBar.setBackgroundColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO9));
        View layerContainer = getLayerContainer();
        // The layer container can be null, and then only the action bar is recoloured.
        if (layerContainer != null) {
            layerContainer.setBackgroundColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO8));
        }
    }
}
