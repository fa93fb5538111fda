/*
 * Click handler for the search bar of a QuarkRecommendBooksView; each click records two tracking
 * events built from the view's current search text, source id, book id and recommend info, and
 * does nothing else.
 */
package com.uc.application.novel.readerbusiness.recommend;

import android.view.View;

import com.uc.application.novel.adapter.NovelSDKEngine;

import recommend.books.RecommendBooksTracker;

class RecommendBooksClickListener implements View.OnClickListener {
    /**
     * The view is read on every click, so the tracked values are whatever the view holds at the
     * moment of the tap.
     */
    final /* synthetic */ QuarkRecommendBooksView view;

    RecommendBooksClickListener(QuarkRecommendBooksView quarkRecommendBooksView) {
        this.view = quarkRecommendBooksView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        QuarkRecommendBooksView quarkRecommendBooksView = this.view;
        QuarkRecommendBooksView.trackSearchClickOf(quarkRecommendBooksView, QuarkRecommendBooksView.getCurrentSearchTextView(quarkRecommendBooksView), null);
        // The second event also carries the preference read from the SDK engine's pref service at
        // click time.
        RecommendBooksTracker.trackSearchbarClick(QuarkRecommendBooksView.getSourceId(quarkRecommendBooksView), QuarkRecommendBooksView.getBookId(quarkRecommendBooksView), QuarkRecommendBooksView.getRecommendInfo(quarkRecommendBooksView), NovelSDKEngine.getInstance().getPrefService().getPreference());
    }
}
