/*
 * Handles a tap on one track in the user's own track list. It builds a link through
 * AiTrackLinkBuilder from the track id, the fixed source "tracking", and the card's title, source
 * and enabled flag, and opens it as a web page. It then reports a track-click stat through the
 * chat view model's business context. Each card field is read again from the adapter's state, and
 * a null in the handler chain skips only the stat.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qc.service.aitrack.TrackInfo;
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel2;
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler;
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.AiTrackCardViewModel;
import com.alrivik.chat_native.contentview.utils.ViewDimens;

import app.bridge.ChatFeatureSwitch;
import app.bridge.NavigationBridge;

import link.AiTrackLinkBuilder;

import stat.AiTrackStat;

public final class AiTrackMineClickListener extends ViewDimens.BaseClickListener {
    // Hotpatch hook: supported methods are dispatched to the patch.
    private static transient ISurgeon $surgeonFlag;
    final TrackInfo trackInfo;
    /**
     * Supplies the card info state that feeds both the link and the stat.
     */
    final AiTrackMineTrackListPage.PageListAdapter listAdapter;
    /**
     * The track's place in the list, sent in the stat as a decimal string.
     */
    final int position;

    AiTrackMineClickListener(TrackInfo trackInfo, AiTrackMineTrackListPage.PageListAdapter listAdapter, int position) {
        // No argument is given, so the base listener's default applies.
        super();
        this.trackInfo = trackInfo;
        this.listAdapter = listAdapter;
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
        String trackId = this.trackInfo.getTrackId();
        AiTrackCardViewModel.CardInfo titleInfo = this.listAdapter.getCardInfoState().getValue();
        String cardTitle = titleInfo != null ? titleInfo.getTitle() : null;
        AiTrackCardViewModel.CardInfo sourceInfo = this.listAdapter.getCardInfoState().getValue();
        String cardSource = sourceInfo != null ? sourceInfo.getSource() : null;
        AiTrackCardViewModel.CardInfo enabledInfo = this.listAdapter.getCardInfoState().getValue();
        // When the card info is missing, the link gets a null title and source and a false enabled
        // flag.
        NavigationBridge.Defaults.openWebPage(navigationBridge, AiTrackLinkBuilder.INSTANCE.buildLink(trackId, "tracking", cardTitle, cardSource,
                enabledInfo != null && enabledInfo.isEnabled()), null, null, false, null, 26, null);
        // Read after navigation; if the state holds no value, no stat is sent.
        AiTrackCardViewModel.CardInfo it = this.listAdapter.getCardInfoState().getValue();
        if (it != null) {
            QuarkCustomBlockHandler handler = it.getBlockHandler();
            if (handler != null) {
                BaseChatMessageViewModel2 baseChatMessageViewModel = handler.getMessageViewModel();
                if (baseChatMessageViewModel != null) {
                    AiTrackStat trackReport = new AiTrackStat(baseChatMessageViewModel.getBizContext());
                    String title = it.getTitle();
                    // A null title is sent as an empty string.
                    if (title == null) {
                        title = "";
                    }
                    // Sends the fixed values shown, including "1", a null third argument and
                    // "tracking", along with the track's id and name and the position, where
                    // position 0 becomes "0".
                    trackReport.statTrackClick(title, "1", null, "tracking", this.trackInfo.getTrackId(), this.trackInfo.getTrackName(), String.valueOf(this.position), baseChatMessageViewModel.getBizContext().getExtraParams());
                }
            }
        }
    }
}
