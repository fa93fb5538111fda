/*
 * Handles a debounced tap on a node in an AI track page: it builds a web page URL from the node
 * and the host card's params, opens it through the host bridge, then records a node click. The
 * request id is null when the item has no request, and title, URL and selected fall back to null,
 * null and false when the host params are missing. Tracking runs only when the params, their block
 * handler and its message view model are all present.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qc.service.aitrack.AlgRecommendationRequest;
import com.bririlin.qc.service.aitrack.AiTrackItem;
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel2;
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler;
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.CardPage;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

import app.bridge2.AiOfficeManagerProvider;
import app.bridge2.HostBridge;

import tracker.ClickTracker;

public final class AiTrackNodeClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final AiTrackPageHost.AiTrackPage page;
    final AiTrackItem trackItem;
    /**
     * Position of the node within its page; the page's own position is reported separately in the
     * event.
     */
    final int position;

    AiTrackNodeClickListener(AiTrackPageHost.AiTrackPage aiTrackPage, AiTrackItem aiTrackItem, int position) {
        this.page = aiTrackPage;
        this.trackItem = aiTrackItem;
        this.position = position;
    }

    @Override // com.alrivik.chat_native.contentview.utils.ViewUtils.DebouncedClickListener
    public void onDebouncedClick(View view) {
        String str;
        ISurgeon iSurgeon = $surgeonFlag;
        // When the instrumentation hook supports slot "1", the tap is delegated to it and nothing
        // below runs.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        HostBridge hostBridge = AiOfficeManagerProvider.INSTANCE.getHostBridge();
        AiTrackItem aiTrackItem = this.trackItem;
        AlgRecommendationRequest request = aiTrackItem.getRequest();
        String requestId = request != null ? request.getId() : null;
        String name = aiTrackItem.getName();
        AiTrackPageHost.AiTrackPage aiTrackPage = this.page;
        CardPage.CardPageParams params = aiTrackPage.getHost().getParams();
        String title = params != null ? params.getTitle() : null;
        CardPage.CardPageParams params2 = aiTrackPage.getHost().getParams();
        String url = params2 != null ? params2.getUrl() : null;
        CardPage.CardPageParams params3 = aiTrackPage.getHost().getParams();
        boolean selected = params3 != null ? params3.isSelected() : false;
        // The page builds the URL and the bridge's default-argument helper fills the remaining
        // options; the page opens before tracking and does not depend on it.
        HostBridge.HostBridgeDefaults.openWebPageUrlDefault(hostBridge, this.page.buildUrl(requestId, name, title, url, selected), null, null, false, null, 26, null);
        CardPage.CardPageParams params4 = aiTrackPage.getHost().getParams();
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
                    String name2 = aiTrackItem.getName();
                    String type = aiTrackItem.getType();
                    // Page and node positions are both sent as text, so page 1 and node 4 are
                    // reported as "1" and "4".
                    String valueOf = String.valueOf(aiTrackPage.getPosition());
                    AlgRecommendationRequest request2 = aiTrackItem.getRequest();
                    // The URL builder receives null for a missing request id, but the event gets
                    // an empty string when the request or its id is missing.
                    if (request2 == null || (str = request2.getId()) == null) {
                        str = "";
                    }
                    clickTracker.trackNodeClick(title2, name2, type, valueOf, "tracking", str, String.valueOf(this.position), messageViewModel.getBizContext().getSourceTag());
                }
            }
        }
    }
}
