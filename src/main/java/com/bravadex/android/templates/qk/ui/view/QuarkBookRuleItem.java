package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bravadex.android.templates.data.bookstore.BookMixRankList;

/**
 * One rule entry of the mixed rank card (e.g. "热度榜" ordered by heat): it shows the rule's name
 * and keeps the rank the rule currently shows, which a click on it selects.
 */
public class QuarkBookRuleItem extends AppCompatTextView {

    private BookMixRankList.Rule rule;
    private BookMixRankList.Rank currentRank;

    public QuarkBookRuleItem(Context context) {
        this(context, null);
    }

    public QuarkBookRuleItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuarkBookRuleItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
    }

    /** Shows [rule] and remembers [rank] as the rank it currently shows. */
    public void bind(BookMixRankList.Rule rule, @Nullable BookMixRankList.Rank rank) {
        this.rule = rule;
        this.currentRank = rank;
        setText(rule != null && rule.getRuleName() != null ? rule.getRuleName() : "");
    }

    public BookMixRankList.Rule getRule() {
        return rule;
    }

    /** The rank this rule currently shows; null before one is set. */
    @Nullable
    public BookMixRankList.Rank getCurrentRank() {
        return currentRank;
    }

    public void setCurrentRank(@Nullable BookMixRankList.Rank rank) {
        currentRank = rank;
    }
}
