/*
 * Turns a home response into cards for one idea tab and passes them to the load callback. The
 * default tab stops early with an empty, successful result. Otherwise the tab matching tabId is
 * found and template cards are built from it. The presenter's response list is then replaced on
 * refresh or extended on load-more. For the tab whose id equals a configured value, an
 * active-banner placeholder is moved to the front. The callback gets only the cards built in this
 * run, not the whole list.
 */
package com.talvovex.home.tab.idea;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.xchannel.mvp.ChannelPresenter;
import com.talvovex.xchannel.mvp.ListCallback;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse;

import java.util.ArrayList;
import java.util.List;

import app.cards.CardItem;
import processor.BookCaptureProcessor;
import cms.CmsConfig;

public final class ASHomeIdeaTabLoadTask implements Runnable {
    public ASHomeIdeaTabLoadTask(IdeaChannelPresenter owner, ChannelPresenter.DataCallback loadCallback, ASHomeResponse response, String tabId, boolean isRefresh) {
        this.owner = owner;
        this.loadCallback = loadCallback;
        this.response = response;
        this.tabId = tabId;
        this.isRefresh = isRefresh;
    }

    @Override 
    public final void run() {
        IdeaChannelPresenter presenter = this.owner;
        // The default tab shows no template cards. Success is reported with an empty list, and the
        // presenter's list is left as it is.
        if (ASHomeUtil.isDefaultTab(IdeaChannelPresenter.getTab(presenter))) {
            if (loadCallback != null) {
                ((ListCallback) loadCallback).onLoadResult(true, new ArrayList<CardItem>(), 0);
            }
            return;
        }

        ASHomeIdeaTabData tabData = null;
        if (response.getData() != null) {
            // tabData stays null when the response has no data, and createTemplateCards is still
            // called with it.
            tabData = ASHomeUtil.findTabByName(this.tabId, ((ASHomeIdeaData) response.getData()).getTabList());
        }
        List<CardItem> cardList = ASHomeUtil.createTemplateCards(tabData);

        if (isRefresh) {
            presenter.getResponse().setItems(cardList);
        } else {
            presenter.getResponse().getItems().addAll(cardList);
            // Images are preloaded only when appending, not on refresh.
            IdeaChannelPresenter.preloadCardImages(presenter, cardList);
        }

        // The config value defaults to 1, so without a setting the placeholder handling runs for
        // the tab whose id is 1.
        if (tabData != null && tabData.getTabId() != null && tabData.getTabId().longValue() == CmsConfig.getLong("as_idea_insert_active_banner_idx", 1L)) {
            CardItem cardItem = null;
            List<CardItem> cards = presenter.getResponse().getItems();
            for (CardItem item : cards) {
                // Only the first matching placeholder is removed. A fresh one may then be put at
                // index 0, so at most one such card added here sits at the top.
                if (item != null && item.getName() != null && item.getName().equals(ASHomeUtil.getActivePlaceholderId())) {
                    cardItem = item;
                    break;
                }
            }

            if (cardItem != null) {
                presenter.getResponse().remove(cardItem);
            }

            // With no active banners, the old placeholder is still removed and none is added.
            if (BookCaptureProcessor.getInstance().getActiveBanners() != null) {
                presenter.getResponse().getItems().add(0, ASHomeUtil.createActivePlaceholder());
            }
        }

        presenter.getResponse().refreshData();

        if (loadCallback != null) {
            // insertCount counts only this run's template cards. The banner placeholder is not
            // included.
            final int insertCount = cardList.size();
            ((ListCallback) loadCallback).onLoadResult(true, cardList, insertCount);
        }
    }

    public final IdeaChannelPresenter owner;
    public final ChannelPresenter.DataCallback loadCallback;
    public final ASHomeResponse response;
    public final String tabId;
    public final boolean isRefresh;
}
