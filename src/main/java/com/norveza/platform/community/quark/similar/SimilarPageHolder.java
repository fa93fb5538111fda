package com.norveza.platform.community.quark.similar;

import com.norveza.platform.community.quark.similar.widget.PostSimilarTitleBar;

/** The similar-posts page as the title bar's back listener. */
public class SimilarPageHolder implements PostSimilarTitleBar.OnBackClickListener {
    public final PostSimilarPage page;

    public SimilarPageHolder(PostSimilarPage page) {
        this.page = page;
    }
}
