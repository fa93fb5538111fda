/*
 * Supplies PostSimilarPage with its footer. The FooterLoadingLayout created by the window serves
 * as the loading layout, and its text view as the footer view, so both getters refer to the same
 * layout.
 */
package com.uc.application.novel.bookshelf.similarbook;

import android.widget.TextView;

import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.norveza.platform.community.quark.similar.SimilarFooterProvider;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

class PostSimilarFooterCallback implements SimilarFooterProvider {
    final NovelPostSimilarWindow window;
    final FooterLoadingLayout footerLayout;

    PostSimilarFooterCallback(NovelPostSimilarWindow windowObj, FooterLoadingLayout layout) {
        window = windowObj;
        footerLayout = layout;
    }

    @Override
    public LoadingLayout getLoadingLayout() {
        return footerLayout;
    }

    @Override
    public TextView getFooterView() {
        return footerLayout.getTextView();
    }
}
