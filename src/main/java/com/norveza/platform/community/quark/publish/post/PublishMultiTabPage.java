/*
 * Hosts the post-composer screen as a multi-tab container. The constructor reads launch parameters
 * from the host config and pushes them, with an initial publish-button state, into the view model.
 * It wraps the content in a full-size StatefulLayout and observes three LiveData streams. Post
 * results switch that layout between loading, normal and error views, and on success rewrite the
 * shared openParams and call setPublishType; related-info results go to onPostLoaded or to a
 * toast. setPublishType, and setupTabBar when the tab bar is hidden, restyle everything through
 * applyTheme. Subclasses supply the real page through getPublishPage and the empty hooks.
 */
package com.norveza.platform.community.quark.publish.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.page.guide.PublishPostPageGuideView;
import com.norveza.platform.community.quark.publish.post.page.publish.PublishPage;
import com.norveza.platform.community.quark.publish.post.page.uistate.PublisherViewState;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.emoji.EmojiTextView;
import com.norveza.platform.widgets.multitabcontainer.MultiTabContainer;
import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.norveza.platform.widgets.viewpager.PagerTabHost;

import publishcallback.PublishUiCallback;

import java.util.ArrayList;
import java.util.List;

import app.service.api.LegacyToastService;

import community.publish.PublishPostViewModel;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import stateview.StateView;
import template.TemplateDecorateView;

import locator.ServiceLocator;

public class PublishMultiTabPage extends MultiTabContainer implements SkinAware {

    /**
     * View model that holds the publish params and the button state, and exposes the post and
     * related-info results observed in the constructor.
     */
    protected final PublishPostViewModel presenter;
    protected final StateView stateViewHost;
    /**
     * Supplies the host config bundle that openParams is parsed from, and owns every LiveData
     * observation made here, so the callbacks follow its lifecycle.
     */
    protected final PublishPostPageBase lifecycleOwner;
    protected final PublishUiCallback dialogController;
    /**
     * Parsed once in the constructor. Later, on a successful post load and in setPublishType, this
     * same object is changed through withType/withPostInfo and handed back to the presenter.
     */
    protected final OpenPublishPostParams openParams;

    /**
     * Added as the first full-size child. It switches between loading, normal and error views, and
     * its state-view callback re-sends publishPost with openParams.
     */
    protected StatefulLayout statefulLayout;

    /**
     * Makes loadRelateInfo run at most once per page for deeplink launches, even though
     * setPublishType may run several times (at start and after each successful post load).
     */
    protected boolean initDataRequested = false;

    /**
     * Passed to setTabInfoList by setupTabBar. When it holds exactly one entry and single tabs are
     * hidden, initTitleView and applyTheme switch to a centred-title mode instead of a tab bar.
     */
    protected final List<NovelTabInfo> tabInfoList = new ArrayList<>();
    protected boolean isPageReady = false;

    //------------------- 标题 UI --------------------
    protected FrameLayout titleContainer;
    /**
     * Title-bar views are created only in initTitleView and stay null before that, which is why
     * applyTheme and updatePublishButton check them for null.
     */
    protected ImageView closeButton;
    protected TextView publishButton;
    protected EmojiTextView titleText;

    @SuppressLint("SetTextI18n")
    public PublishMultiTabPage(Context context, PublishPostViewModel presenter, StateView stateViewHost,
                               PublishPostPageBase lifecycleOwner, PublishUiCallback dialogController) {
        super(context);
        this.presenter = presenter;
        this.stateViewHost = stateViewHost;
        this.lifecycleOwner = lifecycleOwner;
        this.dialogController = dialogController;
        // Every later decision in this class (edit mode, deeplink, type, single-tab display,
        // special type) reads from this object.
        openParams = OpenPublishPostParams.fromBundle(lifecycleOwner.getHostConfig());
        //1、设置参数
        presenter.setPublishParams(openParams);
        //2、设置发表按钮状态
        PublisherViewState viewState = new PublisherViewState();
        // The visible flag here does not hide the button. updatePublishButton uses it only to pick
        // active or inactive colours, and derives the real visibility from other values.
        PublisherViewState.PublishButtonState publishBtn = new PublisherViewState.PublishButtonState();
        publishBtn.text = "发表";
        publishBtn.visible = false;
        publishBtn.enabled = true;
        viewState.setPublishBtn(publishBtn);
        presenter.setPublisherState(viewState);
        //3、创建StatefulLayout
        statefulLayout = new StatefulLayout(getContext());
        statefulLayout.setStateView(stateViewHost);
        // Retrying from the error view repeats the same publishPost request. In edit mode that is
        // the request that loads the existing post.
        statefulLayout.setOnStateViewCallback(() -> {
            presenter.publishPost(openParams);
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(statefulLayout, params);
        setPageTabBarGravity(Gravity.CENTER);
        //4、设置TAB样式
        setPageIndicatorWidth(DensityUtils.dpToPx(getContext(), 18));
        setPageIndicatorHeight(DensityUtils.dpToPx(getContext(), 4));
        setPageTabBarHeight(DensityUtils.dpToPx(getContext(), 48));
        setPageTabTextSizePx(DensityUtils.dpToPx(getContext(), 18));
        setPageTabItemLayoutParams(new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT));
        // This setting decides, in setupTabBar, initTitleView and applyTheme, whether a lone tab
        // is shown as a tab bar or as a plain title.
        setShouldShowTabWhenOne(openParams.shouldShowTabWhenOne());
        presenter.cancelPublish();
        //5、订阅发表按钮状态
        presenter.getPublisherStateLiveData().observe(lifecycleOwner, publisherState -> updatePublishButton(publisherState));
        //6、订阅发表结果
        presenter.getPostResult().observe(lifecycleOwner, postInfoResource -> {
            // The alias points at the same object as openParams, so the updates below are seen by
            // every later reader of openParams.
            OpenPublishPostParams openPublishPostParams = openParams;
            int state = postInfoResource.getState();
            //LOADING
            if (state == 1) {
                statefulLayout.showLoadingView();
            }
            //SUCCESS
            else if (state == 2) {
                statefulLayout.showNormalView();
                PostInfo postInfo = postInfoResource.getData();
                // isPostInfoValid returns true in this class, so only a null post is skipped
                // unless a subclass overrides it.
                if (postInfo != null && isPostInfoValid(postInfo)) {
                    // Any exception while applying the post, including one thrown by a subclass in
                    // onPostReady, is swallowed, and the page stays on the normal view.
                    try {
                        openPublishPostParams.withType(postInfo.getTypeInt(), postInfo.getPostType());
                        openPublishPostParams.withPostInfo(postInfo);
                        presenter.setPublishParams(openPublishPostParams);
                        // The type is applied, with its hook, tab-line and theme steps, before
                        // onPostReady runs, so subclasses see the final type when the post
                        // arrives.
                        setPublishType(postInfo.getTypeInt(), postInfo.getPostType());
                        onPostReady(postInfo);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
            //ERROR
            else if (state == 3) {
                statefulLayout.showErrorView();
            }
        });
        //7、订阅关联数据返回结果
        presenter.getRelateResult().observe(lifecycleOwner, httpResultResource -> {
            int state = httpResultResource.getState();
            //SUCCESS
            if (state == 2) {
                // Unwraps the HTTP result wrapper to the post and passes it to the onPostLoaded
                // hook. Only state 2 is handled as success.
                onPostLoaded(httpResultResource.getData().getData());
            }
            //ERROR
            else if (state == 3) {
                String errorMessage = httpResultResource.getMessage();
                // The error text from the result is shown as a toast. The stateful layout is left
                // as it was.
                ServiceLocator.getService(LegacyToastService.class).showToast(errorMessage);
            }
        });
        // In edit mode the type is not applied here. It comes from the loaded post through the
        // result observer above, which then calls setPublishType. New posts take their type
        // directly from the params.
        if (openParams.isEditMode()) {
            //编辑, 更新数据
            presenter.publishPost(openParams);
        } else {
            setPublishType(openParams.getType(), openParams.getPostType());
        }
    }

    /**
     * Extension point that lets subclasses reject a loaded post. The base class accepts every
     * post.
     */
    public boolean isPostInfoValid(PostInfo postInfo) {
        return true;
    }

    protected void onPublishTypeChanged(int type, int postType) {

    }

    /**
     * Returns true only when a publish page exists and reports canPublish. With the base
     * getPublishPage returning null, this is always false.
     */
    public boolean hasUnsavedChanges() {
        boolean canPublish = false;
        PublishPage publishPage = getPublishPage();
        if (publishPage != null) {
            canPublish = publishPage.canPublish();
        }
        return canPublish;
    }

    @Override
    protected void selectPage(int index) {
        // super switches the page first, then subclasses are told the new index through
        // onTabChanged.
        super.selectPage(index);
        onTabChanged(index);
    }

    protected void onTabChanged(int index) {

    }

    /**
     * Used for all four corners of the publish button background. The default is 14dp.
     */
    protected int getPublishButtonRoundRadius() {
        return DensityUtils.dpToPx(getContext(), 14);
    }

    /**
     * Base returns null, which turns off both the close-button check and the publish click.
     * Subclasses return their page to enable them.
     */
    protected PublishPage getPublishPage() {
        return null;
    }

    public EmojiTextView getTitleText() {
        return titleText;
    }

    //----------------- 标题 ----------------------
    @SuppressLint("SetTextI18n")
    protected void initTitleView(ViewGroup parent) {
        titleContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 48));
        parent.addView(titleContainer, p);
        closeButton = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 24), DensityUtils.dpToPx(getContext(), 24));
        params.leftMargin = DensityUtils.dpToPx(getContext(), 20);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        titleContainer.addView(closeButton, params);
        closeButton.setImageResource(R.drawable.topic_page_close);
        closeButton.setOnClickListener(v -> {
            // close() runs only when all three conditions hold. If hasUnsavedChanges is true, the
            // tap does nothing here.
            if (ClickUtils.isFastClick() && !hasUnsavedChanges() && dialogController != null) {
                dialogController.close();
            }
        });
        // Single-title mode needs both a hidden single tab and exactly one tab entry. The text
        // comes from that entry's title.
        if (!isShouldShowTabWhenOne() && tabInfoList.size() == 1) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            titleText = new EmojiTextView(getContext());
            titleText.setGravity(Gravity.CENTER);
            titleText.setText(tabInfoList.get(0).getTitle());
            titleText.setSingleLine(true);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.getPaint().setFakeBoldText(true);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // The emoji size is the text size in pixels plus 3dp. At density 3, 18dp text is 54px,
            // plus 9px gives 63px.
            titleText.setEmojiIconSize(((int) (titleText.getTextSize() + (3 * titleText.getPaint().density))));
            titleText.setLayoutParams(layoutParams);
            titleContainer.addView(titleText);
        }
        LinearLayout rightContainer = new LinearLayout(getContext());
        rightContainer.setGravity(Gravity.CENTER);
        // The 60x42dp container is taller than the 60x28dp button, and the click listener sits on
        // the container, which enlarges the tap area.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 60), DensityUtils.dpToPx(getContext(), 42));
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 20);
        titleContainer.addView(rightContainer, layoutParams);
        publishButton = new TextView(getContext());
        publishButton.setText("发表");
        publishButton.setGravity(Gravity.CENTER);
        publishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 60), DensityUtils.dpToPx(getContext(), 28));
        rightContainer.addView(publishButton, buttonLayoutParams);
        rightContainer.setOnClickListener(v -> {
            // Taps are ignored while the button is hidden. Submitting needs a publish page from
            // the subclass.
            if (publishButton.getVisibility() == View.VISIBLE) {
                PublishPage publishPage = getPublishPage();
                if (publishPage != null) {
                    publishPage.submitPost();
                }
            }
        });
    }

    /**
     * Order matters here: the hook sees the new values first, the deeplink request runs once, the
     * type is then recorded on openParams, and applyTheme restyles for it.
     */
    public void setPublishType(int type, int postType) {
        onPublishTypeChanged(type, postType);
        setTabLineVisible(false);
        // Related info is requested only for deeplink launches, and the flag blocks repeats.
        if (!initDataRequested && openParams.isDeeplink()) {
            presenter.loadRelateInfo(openParams);
            initDataRequested = true;
        }
        openParams.withType(type, postType);
        applyTheme();
    }

    protected void onPostLoaded(PostInfo postInfo) {

    }

    protected void onPostReady(@NonNull PostInfo postInfo) {

    }

    /**
     * Expects tabInfoList to be filled already, since it is handed to the container here. Swipe
     * paging is turned off, so pages change only through selectPage.
     */
    protected void setupTabBar() {
        setTabInfoList(tabInfoList);
        setIndicatorVisibility(View.GONE);
        PagerTabHost pagerTabHost = getPagerTabHost();
        if (pagerTabHost != null) {
            pagerTabHost.setPagerScrollable(false);
        }
        int left = DensityUtils.dpToPx(getContext(), 12);
        if (pagerTabHost != null) {
            setTabBarPadding(left, 0, 0, 0);
            if (CommunityUtils.isNewCommunityStyle()) {
                // In the new community style, the text view inside the tab bar is hidden.
                View tabText = pagerTabHost.getPagerTabBar().findViewById(R.id.pager_tabbar_text);
                tabText.setVisibility(View.GONE);
            }
        }
        // When a lone tab is not shown as a tab, a title bar is built over this container, and the
        // first page is pushed down 48dp so it sits under that bar.
        if (!isShouldShowTabWhenOne()) {
            initTitleView(this);
            applyTheme();
            NovelTabView selectedNovelTabView = getPageOrNull(0);
            if (selectedNovelTabView != null) {
                View tabView = selectedNovelTabView.getView();
                if (tabView != null) {
                    // The cast assumes the page view sits in a FrameLayout. The margin matches the
                    // 48dp title height set in initTitleView.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabView.getLayoutParams();
                    layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 48);
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void updatePublishButton(PublisherViewState publisherViewState) {
        if (publisherViewState == null) {
            return;
        }
        if (publishButton != null) {
            publishButton.setText(publisherViewState.publishBtn.text);
            publishButton.setEnabled(publisherViewState.publishBtn.enabled);
            publishButton.setVisibility(openParams.isSpecialType() || publisherViewState.hasLocked ? View.VISIBLE : View.GONE);
            if (publisherViewState.publishBtn.visible) {
                publishButton.setTextColor(getContext().getResources().getColor(R.color.CO25));
                Drawable gradientDrawable = SkinHelper.createRoundRectDrawable(getContext().getResources().getColor(R.color.CO10), getPublishButtonRoundRadius(), getPublishButtonRoundRadius(), getPublishButtonRoundRadius(), getPublishButtonRoundRadius());
                publishButton.setBackground(gradientDrawable);
            } else {
                publishButton.setTextColor(getContext().getResources().getColor(R.color.CO3));
                Drawable gradientDrawable = SkinHelper.createRoundRectDrawable(getContext().getResources().getColor(R.color.CO9_1), getPublishButtonRoundRadius(), getPublishButtonRoundRadius(), getPublishButtonRoundRadius(), getPublishButtonRoundRadius());
                publishButton.setBackground(gradientDrawable);
            }
        }
    }

    //----------------- 皮肤化 ----------------------
    @Override
    protected void onAttachedToWindow() {
        // Registration on attach and removal on detach are paired, so theme callbacks reach this
        // view only while it is in a window.
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void setTabInfoList(List<? extends NovelTabInfo> tabInfoList) {
        // After the tabs are replaced, subclasses are told which position starts selected.
        super.setTabInfoList(tabInfoList);
        onTabChanged(initSelectedPosition);
    }

    protected TemplateDecorateView templateDecorateView;

    public void setTemplateDecorateView(TemplateDecorateView decorateView) {
        this.templateDecorateView = decorateView;
    }

    @Override
    public void applyTheme() {
        if (closeButton != null) {
            closeButton.setColorFilter(SkinHelper.createTintColorFilter(getContext().getResources().getColor(R.color.CO1)));
        }
        if (titleText != null) {
            titleText.setTextColor(getContext().getResources().getColor(R.color.CO1));
        }
        if (titleContainer != null) {
            // Uses the same condition as initTitleView, so the CO8 background appears only in
            // single-title mode. In every other mode, resource 0 clears any background.
            if (!isShouldShowTabWhenOne() && tabInfoList.size() == 1) {
                titleContainer.setBackgroundColor(getContext().getResources().getColor(R.color.CO8));
            } else {
                titleContainer.setBackgroundResource(0);
            }
        }
        if (dialogController != null) {
            dialogController.setBgColor(PublishPostPageGuideView.getBgColor());
        }
        // A radius of 0dp gives the indicator square corners.
        int radius = DensityUtils.dpToPx(getContext(), 0);
        GradientDrawable indicatorDrawable = DrawableUtils2.createRoundRect(radius, radius, radius, radius, getResources().getColor(R.color.CO10));
        setPageIndicatorDrawable(indicatorDrawable);
        View container = getPagerTabBarContainer();
        if (container != null) {
            Drawable gradientDrawable = SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO8), 0, 0, 0, 0);
            container.setBackground(gradientDrawable);
        }
        setPageIndicatorBottom(DensityUtils.dpToPx(getContext(), 4));
        setTabColors(getContext().getResources().getColor(R.color.CO3), getContext().getResources().getColor(R.color.CO1));
        updatePublishButton(presenter.getPublisherState());
        // Tints the icon in a custom tab-bar view, if present, with the same CO1 colour used for
        // the close button.
        if (getPageTabBarCustomView() != null) {
            ImageView ivIcon = getPageTabBarCustomView().findViewById(R.id.tab_custom_icon_iv);
            if (ivIcon != null) {
                ivIcon.setColorFilter(SkinHelper.createTintColorFilter(getContext().getResources().getColor(R.color.CO1)));
            }
        }
    }
}
