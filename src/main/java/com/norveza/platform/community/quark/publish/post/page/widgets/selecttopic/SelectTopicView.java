/*
 * A full-screen topic picker panel for the post editor, made of a search bar, a state-aware list
 * container and an optional tips bar. The search listener writes the typed keyword back into this
 * view and calls the onKeywordChanged and onTopicReset hooks, which are empty here. showPanel
 * resets selection and search each time the panel opens, and selectTopic then accepts one topic,
 * reports it and closes. Skin colors are applied at construction and again through the skin
 * listener registered while attached.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.widgets.selecttopic.AddTopicTipsLayoutWrapper;
import com.norveza.platform.community.quark.publish.post.PostPublishTracker;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.search.SearchTitleView;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import app.service.api.EventService;

import b60.SkinAware;

import java.util.HashMap;

import stateview.StateView;

import locator.ServiceLocator;

import app.config3.ConfigReader;

public class SelectTopicView extends RelativeLayout implements SkinAware, TopicSelectorView {
    protected EditText searchInput;
    protected SearchTitleView searchBar;
    protected StatefulLayout listContainer;
    protected OnTopicSelectListener listener;
    protected String keyword;
    protected StateView stateView;
    /**
     * Read only for the post_type property sent with the panel exposure event.
     */
    private final int postType;
    /**
     * Blocks a second selectTopic until showPanel resets it.
     */
    private boolean topicSelected;
    private ImageView closeButton;
    /**
     * True once the tips bar has been collapsed; showTipsLayout clears it so the next focus gain
     * collapses the bar again.
     */
    private boolean tipsShown = false;
    /**
     * Stays null unless the config flag enables tips, which makes collapseTopicTips and the tips
     * part of showTipsLayout do nothing.
     */
    private ConstraintLayout tipsLayout;

    public SelectTopicView(Context context, int layoutId, int postType) {
        super(context);
        this.postType = postType;
        inflate(context, R.layout.qk_topic_view_select_topic, this);
        setClickable(true);
        setFocusable(true);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(v -> {
            // The close is acted on only when ClickUtils.isFastClick returns true.
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (listener != null) {
                listener.onClose();
            }
        });
        View titleLayout = findViewById(R.id.title);
        titleLayout.setOnClickListener(v -> searchBar.hideKeyboard());

        listContainer = findViewById(R.id.list_container);
        // A config value of 1 shows the tips bar; any other value, including the default 0, leaves
        // tipsLayout null.
        if (ConfigReader.getInt("isShowAddTopicTipsView", 0) == 1) {
            tipsLayout = findViewById(R.id.csl_topic_tips);
            tipsLayout.setVisibility(View.VISIBLE);
        }

        searchBar = findViewById(R.id.search_bar);
        searchBar.setHintText("输入关键词，搜索你想添加的话题");
        searchBar.getBackView().setVisibility(View.GONE);
        searchBar.getSearchButton().setVisibility(View.GONE);
        searchBar.markKeyboardShown();

        View searchWrapper = searchBar.findViewById(R.id.search_frame_layout);
        ViewGroup.LayoutParams layoutParams = searchWrapper.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
            margins.leftMargin = DensityUtils.dip2px(getContext(), 20);
            margins.rightMargin = DensityUtils.dip2px(getContext(), 20);
        }
        searchInput = searchBar.findViewById(R.id.et_search_word);
        // From here on, typed text and focus changes reach this view through
        // SelectTopicSearchListener.
        searchBar.setUiCallback(new SelectTopicSearchListener(this));
        // Runs last because it needs searchBar and closeButton to be assigned.
        refreshSkin();
    }

    // Shrinks the topic tips bar to zero height once, when the search box gains focus.
    void collapseTopicTips() {
        if (tipsLayout != null && !tipsShown) {
            tipsShown = true;
            AddTopicTipsLayoutWrapper wrapper = new AddTopicTipsLayoutWrapper(tipsLayout);
            // ObjectAnimator drives the wrapper's height property from 33dp down to 0 over 150 ms;
            // 33dp is the height that showTipsLayout restores.
            ObjectAnimator animator = ObjectAnimator.ofInt(wrapper, "height", DensityUtils.dip2px(getContext(), 33), 0);
            animator.setDuration(150);
            animator.start();
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
    }


    @Override
    public void setOnTopicSelectListener(OnTopicSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setStateView(StateView stateView) {
        this.stateView = stateView;
        listContainer.setStateView(stateView);

    }

    @Override
    public void setCircleId(String circleId) {
    }

    /**
     * Clears only a non-empty keyword: the field is nulled first, then the search bar text is
     * emptied.
     */
    final void clearKeyword() {
        if (!TextUtils.isEmpty(keyword)) {
            keyword = null;
            searchBar.clearText();
        }
    }

    protected void onKeywordChanged() {

    }

    protected void onTopicReset() {

    }

    public boolean hasKeyword() {
        return !TextUtils.isEmpty(keyword);
    }

    /**
     * Returns true only if there was a keyword to clear; for example, "abc" is cleared and true is
     * returned, while null or "" returns false and changes nothing.
     */
    public boolean clearSearch() {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        clearKeyword();
        return true;
    }

    /**
     * The flag is set even when no listener is attached. With a listener, the topic is reported
     * and tracked as recom when no keyword was typed, or search otherwise, and then the panel
     * closes.
     */
    public void selectTopic(TopicInfo info) {
        if (topicSelected) {
            return;
        }
        topicSelected = true;
        if (listener != null) {
            listener.onTopicSelected(info);
            PostPublishTracker.trackAddTopicSuccess(info, TextUtils.isEmpty(keyword) ? "recom" : "search");
            listener.onClose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal on detach, so the view is registered only while attached.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void refreshSkin() {
        // The search frame background is rebuilt from color CO8_1 and four dp_8 dimensions, then
        // the close icon is tinted with CO1.
        searchBar.setSearchFrameDrawable(SkinHelper.createRoundRectDrawable(
                getResources().getColor(R.color.CO8_1),
                (int) getResources().getDimension(R.dimen.dp_8), (int) getResources().getDimension(R.dimen.dp_8),
                (int) getResources().getDimension(R.dimen.dp_8),
                (int) getResources().getDimension(R.dimen.dp_8)));
        closeButton.setColorFilter(getResources().getColor(R.color.CO1));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    public interface OnTopicSelectListener {
        void onClose();

        void onTopicSelected(TopicInfo info);
    }

    public void showTipsLayout() {
        if (tipsLayout != null) {
            // The cast assumes a RelativeLayout parent; width and height are restored to match
            // parent and 33dp, undoing the collapse animation.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsLayout.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtils.dip2px(getContext(), 33);
            tipsLayout.setLayoutParams(layoutParams);
            tipsShown = false;
            ServiceLocator.get(EventService.class).trackExposure("page_new_post", "page_new_post",
                    "page_new_post_topic_wnd_guide_expose", null);
        }
        if (searchInput != null) {
            // Dropping focus lets a later tap on the search box produce a new focus gain, which
            // collapses the tips again.
            searchInput.clearFocus();
        }
    }

    public void showPanel() {
        // 重置选择状态并清除搜索关键词
        topicSelected = false;
        clearKeyword();
        onTopicReset();
        // The exposure event carries post_type as a string property; for example, post type 3 is
        // sent as "3".
        HashMap<String, String> properMap = new HashMap<>();
        properMap.put("post_type", String.valueOf(postType));
        ServiceLocator.get(EventService.class).trackExposure("page_new_post", "page_new_post",
                "page_new_post_topic_wnd_expose", properMap);
    }
}
