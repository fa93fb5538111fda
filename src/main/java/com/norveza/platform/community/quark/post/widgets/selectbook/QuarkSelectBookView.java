/*
 * Swaps in a FooterLoadingLayout as the footer loading view of the book picker. All three
 * constructors pass straight to SelectBookView, so everything else stays in the parent.
 */
package com.norveza.platform.community.quark.post.widgets.selectbook;

import android.content.Context;
import android.util.AttributeSet;

import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookView;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

public class QuarkSelectBookView extends SelectBookView {

    public QuarkSelectBookView(Context context) {
        super(context);
    }

    @Override
    protected LoadingLayout createFooterLoadingView() {
        return new FooterLoadingLayout(getContext());
    }

    public QuarkSelectBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuarkSelectBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
