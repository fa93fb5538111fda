/*
 * Click listener tied to one AddBookMarkTipsView; each tap calls AddBookMarkTipsView.getTipsHost
 * with that view.
 */
package com.norveza.platform.reader.business.bookshelf;

import android.view.View;

class BookMarkClickListener implements View.OnClickListener {
    final AddBookMarkTipsView tipsView;

    BookMarkClickListener(final AddBookMarkTipsView tipsView) {
        this.tipsView = tipsView;
    }

    public void onClick(final View view) {
        AddBookMarkTipsView.getTipsHost(tipsView);
    }
}
