/*
 * Supplies the post widget with its footer loading layout; each create call builds a new
 * FooterLoadingLayout for the given context, and nothing is shared or cached.
 */
package com.uc.application.novel.community;

import android.content.Context;

import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.norveza.platform.community.quark.post.widget.FooterCreator;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

public final class FooterLoadingLayoutFactory implements FooterCreator {
    @Override
    public final LoadingLayout create(Context context) {
        return new FooterLoadingLayout(context);
    }
}
