/*
 * Handles a tap on one tracked item in the AI track feed. It builds a link from the item's text
 * and object id plus the card's title, source and enabled flag, then opens it as a web page
 * through the navigation bridge. After that it reports an item-click stat. The card info is read
 * again from the adapter's state for each field. A null anywhere along the card info, handler and
 * view model chain skips only the stat, never the navigation.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qc.service.aitrack.PageContent;
import com.bririlin.qc.service.aitrack.TrackItem;
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel2;
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler;
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.AiTrackCardViewModel;
import com.alrivik.chat_native.contentview.utils.ViewDimens;

import app.bridge.ChatFeatureSwitch;
import app.bridge.NavigationBridge;

import stat.AiTrackStat;

public final class AiTrackCardClickListener extends ViewDimens.BaseClickListener {
    // Hotpatch hook: supported methods are dispatched to the patch.
    private static transient ISurgeon $surgeonFlag;
    /**
     * The feed adapter supplies the card info state, the link builder and the card index used in
     * the stat.
     */
    final AiTrackFeedPage.FeedAdapter cardModel;
    final TrackItem trackItem;
    /**
     * The item's place in the feed, reported in the stat as a decimal string.
     */
    final int position;

    AiTrackCardClickListener(AiTrackFeedPage.FeedAdapter cardModel, TrackItem trackItem, int position) {
        // No argument is given, so the base listener's default applies, unlike the 1500L the
        // outline listeners pass.
        super();
        this.cardModel = cardModel;
        this.trackItem = trackItem;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        NavigationBridge navigationBridge = ChatFeatureSwitch.INSTANCE.getBridge();
        TrackItem it = this.trackItem;
        PageContent itemValue = it.getPageContent();
        // A missing page content gives a null text, which reaches the link builder as is.
        String itemText = itemValue != null ? itemValue.getText() : null;
        String objIdForLink = it.getObjId();
        AiTrackCardViewModel.CardInfo titleInfo = this.cardModel.getCardInfoState().getValue();
        String linkTitle = titleInfo != null ? titleInfo.getTitle() : null;
        AiTrackCardViewModel.CardInfo sourceInfo = this.cardModel.getCardInfoState().getValue();
        String linkSource = sourceInfo != null ? sourceInfo.getSource() : null;
        AiTrackCardViewModel.CardInfo enabledInfo = this.cardModel.getCardInfoState().getValue();
        // A missing card info counts as disabled.
        boolean enabled = enabledInfo != null && enabledInfo.isEnabled();
        String link = this.cardModel.buildItemLink(itemText, objIdForLink, linkTitle, linkSource, enabled);
        // Navigation runs before the stat, so a missing handler or view model drops only the stat.
        NavigationBridge.Defaults.openWebPage(navigationBridge, link, null, null, false, null, 26, null);
        // Read again after navigation; if the state holds no value at this point, no stat is sent.
        AiTrackCardViewModel.CardInfo cardValue = this.cardModel.getCardInfoState().getValue();
        if (cardValue != null) {
            QuarkCustomBlockHandler handler = cardValue.getBlockHandler();
            if (handler != null) {
                BaseChatMessageViewModel2 chatModel = handler.getMessageViewModel();
                if (chatModel != null) {
                    AiTrackStat reporter = new AiTrackStat(chatModel.getBizContext());
                    String cardTitle = cardValue.getTitle();
                    // A null title is sent as an empty string, so the stat never gets a null
                    // title.
                    if (cardTitle == null) {
                        cardTitle = "";
                    }

                    String objId = it.getObjId();
                    String objType = it.getObjType();
                    String cardIdx = String.valueOf(this.cardModel.getCardIndex());
                    PageContent pageContentValue = it.getPageContent();
                    // Falls back to an empty string when the page content or its text is null,
                    // while the link above received null in that case.
                    String pageContent = "";
                    if (pageContentValue != null) {
                        String lbs = pageContentValue.getText();
                        if (lbs != null) {
                            pageContent = lbs;
                        }
                    }

                    // The source is fixed as "tracking", and the card index and position go as
                    // decimal strings, so position 3 becomes "3".
                    reporter.statItemClick(cardTitle, objId, objType, cardIdx, "tracking", pageContent, String.valueOf(this.position), chatModel.getBizContext().getExtraParams());
                }
            }
        }
    }
}
