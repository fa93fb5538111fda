/*
 * Connects search keyboard animation callbacks to the AI chat launcher. The page URL and upload
 * session are fixed at construction, while the search text is read from the presenter only when
 * the animation ends, so the text current at that moment is what is sent.
 */
package com.alrivik.feature.searchpage.main;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.upload.serivce.UploadSession;

import app.search.feature.AiChatLauncher;
import searchkeyboard.SearchKeyboardCallback;
import app.search.url.SearchUrlBuilder;

/**
 * Exit transition callback that starts an AI chat with the last search text, the page URL and the
 * upload session once the search page has gone.
 */
public class SearchPageUploadCallback implements SearchKeyboardCallback {
    private static transient ISurgeon $surgeonFlag;
    final SearchPagePresenter presenter;
    final String pageUrl;
    final UploadSession uploadService;

    SearchPageUploadCallback(SearchPagePresenter presenter, String pageUrl, UploadSession uploadService) {
        this.presenter = presenter;
        this.pageUrl = pageUrl;
        this.uploadService = uploadService;
    }

    @Override
    public void onAnimEnd() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // SearchUrlBuilder's query state is reset first, so it is already cleared when startAiChat
        // runs.
        SearchUrlBuilder.getInstance().clearQueryState();
        AiChatLauncher.INSTANCE.startAiChat(SearchPagePresenter.getLastSearchText(this.presenter), this.pageUrl, this.uploadService);
    }

    @Override
    public void onCancelled() {
        // A cancelled animation launches no chat; apart from the dispatcher hook, nothing happens.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        }
    }
}
