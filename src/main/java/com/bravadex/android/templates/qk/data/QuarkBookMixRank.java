package com.bravadex.android.templates.qk.data;

import com.bravadex.android.templates.data.bookstore.BookMixRankList;
import java.io.Serializable;

/**
 * A rank item of a mixed rank list with the rule it is ordered by.
 */
public class QuarkBookMixRank implements Serializable {

    private static final long serialVersionUID = 1L;

    private BookMixRankList.Rule rule;

    public BookMixRankList.Rule getRule() {
        return rule;
    }

    public void setRule(BookMixRankList.Rule rule) {
        this.rule = rule;
    }
}
