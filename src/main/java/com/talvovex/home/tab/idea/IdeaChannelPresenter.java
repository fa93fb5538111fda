/*
 * Loads the list for one idea tab through the ASHomeIdeaModel chosen by the current entrance, then
 * hands the outcome to tasks posted on ThreadManager. requestData merges the caller's extras with
 * the tab id, the privacy switch and, for the QURAK product only, the entrance. On success it
 * schedules a load task, delayed on quick refreshes. On failure it posts an error task. setTab and
 * updateEntrance only affect requests made after they are called, and preloadCardImages warms the
 * Glide cache for a batch of cards.
 */
package com.talvovex.home.tab.idea;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.bridge4.AppConfigProxy;
import app.cards.CardItem;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.xchannel.XChannelListResponse;
import com.talvovex.xchannel.mvp.ChannelPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bririlin.kmp.base.platform.AppProduct;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import home.imageload.ImageLoadListener;
import util.StringUtils2;
import cms.CmsConfig;
import xlist.AbstractListPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdeaChannelPresenter extends AbstractListPresenter {

    /**
     * May be null; then getResponse falls back to the superclass response and the request sends an
     * empty tabId.
     */
    private IdeaTabItem tab;
    /**
     * Picks which ASHomeIdeaModel instance serves the request, and is sent as a property only for
     * the QURAK product.
     */
    private String entrance = "navigation";

    /**
     * Package-level static access to the tab field; returns null when setTab was never called.
     */
    static IdeaTabItem getTab(IdeaChannelPresenter presenter) {
        return presenter.tab;
    }

    @Override
    public XChannelListResponse getResponse() {
        // Each tab keeps its own XChannelListResponse, so the list state exposed here follows
        // whichever tab is set.
        if (tab != null) {
            return tab.getResponse();
        }
        return super.getResponse();
    }

    @Override
    public void requestData(boolean initial,
                                   final Map<String, Object> extras,
                                   final ChannelPresenter.DataCallback callback) {
        String tabName = "";
        if (tab != null) {
            tabName = tab.getTabName();
        }
        // The request gets a fresh map, so the puts below never touch the caller's extras map.
        Map<String, Object> properties = new HashMap<>();
        if (extras != null) {
            properties.putAll(extras);
        }
        // Empty for the default tab or with no tab; otherwise the id in decimal, so id 42 is sent
        // as "42".
        properties.put("tabId", ASHomeUtil.isDefaultTab(tab) || tab == null ? "" : String.valueOf(tab.getTabId()));
        if (AppProduct.QURAK == AppConfigProxy.getInstance().getProduct()) {
            properties.put("entrance", entrance);
        }
        properties.put("privacyConfig", ASHomeUtil.getNovelRecoSwitch());
        // Only the String "1" counts as auto-triggered; an Integer 1 would not match equals.
        final boolean isFirstPlay = "1".equals(properties.get("auto"));
        final long start = System.currentTimeMillis();
        final boolean isRefresh = initial;
        final String finalTabName = tabName;
        ASHomeIdeaModel model = ASHomeIdeaModel.Companion.get(entrance);
        model.reqChannelList(initial, tabName, properties, new RequestCallBack() {
            @Override
            public void onSuccess(Object data) {
                ASHomeResponse result = (ASHomeResponse) data;
                long time = System.currentTimeMillis();
                time = Math.abs(time - start);
                // 非自动触发的刷新至少延迟到150ms后再回调
                long delayTime = 0;
                // Example: a refresh answered in 40 ms waits 110 ms more. A refresh taking 150 ms
                // or longer, a non-initial load, or an auto-triggered load is posted with no
                // delay.
                if (isRefresh && time < 150 && !isFirstPlay) {
                    delayTime = 150 - time;
                }
                // Hands over the tab name captured when the request was made, not whatever tab is
                // set when the task runs.
                ThreadManager.postDelayed(2, new ASHomeIdeaTabLoadTask(IdeaChannelPresenter.this, callback, result, finalTabName, isRefresh), delayTime);
            }

            @Override
            public void onFailure(int statusCode, @Nullable String msg) {
                // Posted without delay and carries the caller's original extras, not the augmented
                // properties map.
                ThreadManager.post(new ASHomeIdeaErrorTask(extras, statusCode, callback));
            }
        });
    }

    public void checkTabName(String tabName) {
        if (!TextUtils.isEmpty(tabName)) {
        }
    }

    /**
     * Only requests made after this call use the new entrance, both for model lookup and for the
     * entrance property.
     */
    public void updateEntrance(boolean top) {
        entrance = ASHomeIdeaModel.Companion.getEntrance(top);
    }

    public void setTab(IdeaTabItem tab) {
        this.tab = tab;
    }


    /**
     * Each card's data must be ASHomeGalbeTixData, or the cast throws.
     */
    static void preloadCardImages(IdeaChannelPresenter presenter, List<CardItem> cards) {
        // 0 关闭预加载；为2时无封面图也预加载模板图
        int preloadMode = CmsConfig.getInt("as_home_idea_card_img_preload", 2);
        if (cards == null || cards.isEmpty() || preloadMode == 0) {
            return;
        }

        for (CardItem card : cards) {
            ASHomeGalbeTixData templateData = (ASHomeGalbeTixData) card.getData();
            // Fallback candidate: the thumbnail rewritten to its half-width form, used only when
            // no static image exists and the mode is 2.
            String target = ASHomeUtil.getThumbnailUrl(templateData);
            target = ASHomeUtil.buildHalfWidthImageUrl(target);
            String target2 = ASHomeUtil.getStaticCardImageUrl(templateData);
            boolean target3 = StringUtils2.isNotEmpty(target2);
            if (target3) {
                target = target2;
            } else {
                // Example: in mode 1, a card without a static image is skipped entirely instead of
                // preloading its thumbnail.
                if (preloadMode != 2) {
                    target = null;
                }
            }
            boolean target4 = StringUtils2.isNotEmpty(target);
            if (target4) {
                ImageLoadListener listener = new ImageLoadListener().start().bindData(
                        templateData, target, "preload");
                // The application context ties the request to the app lifecycle rather than a
                // screen; preload() fills the cache without displaying anything.
                Glide.with(AppContextHolder.getContext()).load(target)
                        .priority(Priority.NORMAL).addListener(listener).preload();
            }
        }
    }
}
