/*
 * Tells the rule view when its RecyclerView stops scrolling by calling onScrollIdle on each change
 * to SCROLL_STATE_IDLE; dragging and settling states are ignored.
 */
package com.bravadex.android.templates.qk.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class QuarkBookRuleScrollListener extends RecyclerView.OnScrollListener {

    final QuarkBookRankTemplate.QuarkBookRuleView ruleView;

    QuarkBookRuleScrollListener(QuarkBookRankTemplate.QuarkBookRuleView ruleView) {
        this.ruleView = ruleView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ruleView.onScrollIdle();
        }
    }
}
