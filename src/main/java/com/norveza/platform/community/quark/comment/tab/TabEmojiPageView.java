/*
 * Hosts the comment emoji panel: a tab strip above a page container, loaded lazily from the emoji
 * tab repository. loadTabsData needs a request id set first and hands the refresh to the tracker
 * service. handleTabsResult, reached through the static onRequestTabsResult, filters the tabs,
 * restores the saved selection and fills both widgets. Tab clicks arrive through onTabClicked,
 * which clears the tab's red dot, saves it as selected and switches page. Skin changes repaint the
 * background while the view is attached.
 */
package com.norveza.platform.community.quark.comment.tab;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.emoji.ComposeMessageInputView;
import com.norveza.platform.widgets.emoji.EmojiIconEditText;
import com.norveza.platform.widgets.emoji.tab.EmojiPageContainer;
import com.norveza.platform.widgets.emoji.tab.EmojiTabInfo;
import com.norveza.platform.widgets.emoji.tab.EmojiTabListWidget;
import com.norveza.platform.widgets.emoji.tab.EmojiTabRepository;

import java.util.ArrayList;
import java.util.List;

import app.service.api.AdService;
import app.service.api.TrackerService;
import locator.ServiceLocator;
import b60.SkinAware;

/**
 * 评论区表情Tab页内容视图
 */
public class TabEmojiPageView extends FrameLayout implements SkinAware {

    EmojiTabListWidget tabListWidget;
    private EmojiPageContainer pageContainer;

    /**
     * Picked meme items, written by TabsLoadCallback and read by MemeEmojiCallback.addCustomEmoji;
     * the field starts null.
     */
    List<AdService.AdInfo> memeList;
    private String requestId;

    /**
     * Set once any tab result is handled, even an empty one, so later loads do not request again.
     */
    private boolean tabsLoaded;
    List<EmojiTabInfo.EmojiTab> tabs;

    public TabEmojiPageView(@NonNull Context context, EmojiPageContainer.EmojiPageCallback pageCallback) {
        super(context);

        View.inflate(context, R.layout.qk_publish_tab_emoji_page_view, this);
        LinearLayout container = findViewById(R.id.publish_emoji_container);
        tabListWidget = findViewById(R.id.publish_emoji_tab);
        // Adds 10dp of left padding, converted to pixels for this screen.
        tabListWidget.setPadding(DensityUtils.dipToPx(getContext(), 10), 0, 0, 0);

        pageContainer = new EmojiPageContainer(context, new MemeEmojiCallback(this), pageCallback);
        container.addView(pageContainer);

        tabListWidget.setChangeListener(new CommentTabHost(this));
        pageContainer.setOnPageChangeListener(new TabPageListener(this));

        // Paints the initial background now, because the skin listener is only registered on
        // attach.
        applySkin();
    }

    /**
     * These static entry points let callback classes reach the private handlers.
     */
    public static void onRequestTabsResult(TabEmojiPageView tabEmojiPageView, EmojiTabInfo emojiTabInfo, boolean result) {
        tabEmojiPageView.handleTabsResult(emojiTabInfo, result);
    }

    public static void onTabClicked(TabEmojiPageView tabEmojiPageView, EmojiTabInfo.EmojiTab emojiTab, int position) {
        tabEmojiPageView.handleTabClick(emojiTab, position);
    }

    /**
     * 点击了tab
     */
    private void handleTabClick(EmojiTabInfo.EmojiTab tab, int position) {
        long tabId = tab.getGroupId();
        EmojiTabRepository.setTabRedDot(tabId, false);
        EmojiTabRepository.setSelectedTabId(tabId);
        pageContainer.setPageSelected(position);
    }

    private void handleTabsResult(EmojiTabInfo emojiTabInfo, boolean cached) {
        if (emojiTabInfo != null) {
            tabs = emojiTabInfo.getMemeGroupList();
            if (tabs != null && !tabs.isEmpty()) {
                setTabsVisible(true);
                // 恢复上次选中的tab，并过滤无效的tab
                int currentIndex = 0;
                // Holds only valid tabs, so the indices used below refer to this list, not the raw
                // one.
                List<EmojiTabInfo.EmojiTab> cacheList = new ArrayList<>();
                long tabId = EmojiTabRepository.getSelectedTabId();
                for (int i = 0; i < tabs.size(); i++) {
                    EmojiTabInfo.EmojiTab tab = tabs.get(i);
                    // Null tabs and tabs with group id 0 are dropped.
                    if (tab == null || tab.getGroupId() == 0) {
                        continue;
                    }
                    // If the saved id matches no valid tab, currentIndex stays 0 and the first tab
                    // is shown.
                    if (tabId == tab.getGroupId()) {
                        tab.setSelect(true);
                        // The index is taken before the add, so it is the tab's position in the
                        // filtered list; for example, raw [null, A, B] with B saved gives 1.
                        currentIndex = cacheList.size();
                    }
                    cacheList.add(tab);
                }
                tabListWidget.setData(cacheList);
                tabListWidget.scrollToTab(currentIndex);
                pageContainer.setData(cacheList);
                pageContainer.setPageSelected(currentIndex);
            } else {
                setTabsVisible(false);
            }
        } else {
            setTabsVisible(false);
        }
        // Marked loaded even for a null result, so hidden tabs are not requested again by
        // loadTabsData.
        tabsLoaded = true;
    }

    private void setTabsVisible(boolean visible) {
        tabListWidget.setVisibility(visible ? VISIBLE : GONE);
    }

    public void bindInputText(EmojiIconEditText editText) {
        if (pageContainer != null && editText != null) {
            pageContainer.bindInput(editText);
        }
    }

    public void loadTabsData() {
        // When tabs are already loaded or there is no request id, only the visibility is refreshed
        // from the tabs held.
        if (tabsLoaded || TextUtils.isEmpty(requestId)) {
            setTabsVisible(tabs != null && !tabs.isEmpty());
            return;
        }
        // Copied to a local so the deferred task uses the id from call time, even if setRequestId
        // changes the field later.
        String requestId = this.requestId;
        EmojiTabRepository.TabsCallback tabsCallback = new TabsResultCallback(this);
        TrackerService trackerService = ServiceLocator.getService(TrackerService.class);
        // The refresh runs in a task handed to the tracker service, not inline.
        trackerService.postDelayed(() -> EmojiTabRepository.refreshEmojiTabs(requestId, tabsCallback, trackerService));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so a detached view gets no skin callbacks.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setOnComposeMessageInputListener(ComposeMessageInputView.ComposeInputListener listener) {
        if (pageContainer != null) {
            pageContainer.setOnComposeMessageInputListener(listener);
        }
    }

    public View getView() {
        return this;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public void applySkin() {
        Resources resources = getContext().getResources();
        setBackgroundColor(resources.getColor(R.color.CO8));
    }
}
