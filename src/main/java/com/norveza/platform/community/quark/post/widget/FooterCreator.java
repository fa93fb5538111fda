package com.norveza.platform.community.quark.post.widget;

import android.content.Context;

import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

/**
 * Supplied by the host app: makes the load-more footer view that the community's feed and comment
 * lists show at their end, in the host's look.
 */
public interface FooterCreator {
    /** A new footer view for a list in this context. */
    LoadingLayout create(Context context);
}
