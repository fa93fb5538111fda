/*
 * Handles a debounced tap on a completed task in the user's own track list: it opens a scheme link
 * for that task, then records a click event. Title, URL and the selected flag come from the
 * adapter's page params, which are read again at each use; when params are null these values
 * become null, null and false. The click event is sent only when the params, their block handler
 * and its message view model are all present.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qc.service.aitrack.CompleteTask;
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel2;
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler;
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.CardPage;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

import app.bridge2.AiOfficeManagerProvider;
import app.bridge2.HostBridge;

import scheme.AiTrackSchemeBuilder;

import tracker.ClickTracker;

public final class AiTrackMineItemClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final CompleteTask item;
    final AiTrackMineTrackListPage.PageListAdapter adapter;
    /**
     * Adapter position of the tapped item, captured when the listener is created and reported in
     * the click event.
     */
    final int position;

    AiTrackMineItemClickListener(CompleteTask completeTask, AiTrackMineTrackListPage.PageListAdapter pageListAdapter, int position) {
        this.item = completeTask;
        this.adapter = pageListAdapter;
        this.position = position;
    }

    @Override // com.alrivik.chat_native.contentview.utils.ViewUtils.DebouncedClickListener
    public void onDebouncedClick(View view) {
        ISurgeon iSurgeon = $surgeonFlag;
        // When the instrumentation hook supports slot "1", the click is handed to it and none of
        // the steps below run.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        HostBridge hostBridge = AiOfficeManagerProvider.INSTANCE.getHostBridge();
        AiTrackSchemeBuilder schemeBuilder = AiTrackSchemeBuilder.INSTANCE;
        CompleteTask completeTask = this.item;
        String id = completeTask.getId();
        AiTrackMineTrackListPage.PageListAdapter pageListAdapter = this.adapter;
        CardPage.CardPageParams params = pageListAdapter.getPage().getParams();
        String title = params != null ? params.getTitle() : null;
        CardPage.CardPageParams params2 = pageListAdapter.getPage().getParams();
        String url = params2 != null ? params2.getUrl() : null;
        CardPage.CardPageParams params3 = pageListAdapter.getPage().getParams();
        // The scheme is opened before tracking, so a missing view model skips only the event and
        // never the navigation.
        hostBridge.openScheme(schemeBuilder.build(id, "tracking", title, url, params3 != null ? params3.isSelected() : false));
        CardPage.CardPageParams params4 = pageListAdapter.getPage().getParams();
        if (params4 != null) {
            QuarkCustomBlockHandler blockHandler = params4.getBlockHandler();
            if (blockHandler != null) {
                BaseChatMessageViewModel2 messageViewModel = blockHandler.getMessageViewModel();
                if (messageViewModel != null) {
                    ClickTracker clickTracker = new ClickTracker(messageViewModel.getBizContext());
                    String title2 = params4.getTitle();
                    if (title2 == null) {
                        title2 = "";
                    }
                    // The position is sent as text, so item 3 is reported as "3", and a missing
                    // title is sent as the empty string.
                    clickTracker.track(title2, "1", null, "tracking", completeTask.getId(), completeTask.getType(), String.valueOf(this.position), messageViewModel.getBizContext().getSourceTag());
                }
            }
        }
    }
}
