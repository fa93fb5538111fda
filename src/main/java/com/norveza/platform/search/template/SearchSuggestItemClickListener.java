/*
 * Handles a tap on a server suggestion row: it strips highlight tags from the suggested word,
 * submits that word as a search through the dispatched SearchResultListener, then logs an
 * "associate_word_clk" click. SearchSuggestItemTemplate creates one per bind with the row view and
 * its SuggestInfo, and the view supplies the page key and stat params at tap time.
 */
package com.norveza.platform.search.template;

import android.text.TextUtils;
import android.view.View;

import com.bravadex.android.template.core.TemplateContainerData;

import java.util.HashMap;
import java.util.Map;

import observer.ObserverManager;

import searchmodel.SuggestInfo;

import app.service.api.EventService;

import locator.ServiceLocator;

import search.callback.SearchResultListener;

class SearchSuggestItemClickListener implements View.OnClickListener {
    final SearchSuggestItemTemplate.SearchSuggestItemView itemView;
    final SuggestInfo suggestData;

    SearchSuggestItemClickListener(SearchSuggestItemTemplate.SearchSuggestItemView itemView, SuggestInfo suggestData) {
        this.itemView = itemView;
        this.suggestData = suggestData;
    }
    @Override
    public void onClick(View v) {
        SuggestInfo suggestInfo = suggestData;
        String word = suggestInfo.getWord();
        if (!TextUtils.isEmpty(word)) {
            // Removes the <em> markup so the query is the bare word, e.g. "<em>ab</em>c" becomes
            // "abc"; a null or empty word is passed on unchanged.
            word = word.replaceAll("<em>", "").replaceAll("</em>", "");
        }
        SearchResultListener searchResultListener = ObserverManager.dispatch(SearchResultListener.class);
        searchResultListener.onSearchSubmit(word, suggestInfo.getType(), suggestInfo.getExtraInfo(), "1");

        TemplateContainerData<SuggestInfo> data = itemView.getContainerData();
        if (data != null) {
            String scene = data.getPageKey();
            EventService eventService = ServiceLocator.get(EventService.class);
            Map<String, String> extra = data.getStatParams();
            // A missing stat map is replaced so the word_type entry can still be added.
            if (extra == null) {
                extra = new HashMap<>();
            }
            extra.put("word_type", suggestInfo.getType());

            if (eventService != null) {
                eventService.trackClick(scene, scene, "associate_word_clk", extra);
            }
        }
    }
}
