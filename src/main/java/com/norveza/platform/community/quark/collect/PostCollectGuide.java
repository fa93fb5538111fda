/*
 * Decides whether the post-collect success guide is due, using a boolean flag in the
 * file_cache_collect_post preferences. The flag starts false and is set once the guide is shown.
 */
package com.norveza.platform.community.quark.collect;

import app.collect.CollectLocalSource;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.util.SharedPrefsUtil;

public final class PostCollectGuide implements CollectLocalSource<PostInfo> {

    private static final String NAME = "file_cache_collect_post";
    private static final String KEY = "show_collect_post_success_guide";

    @Override
    public boolean shouldShowGuide() {
        // An absent flag reads as false, so the guide shows until markGuideShown runs.
        return !SharedPrefsUtil.getBoolean2(NAME, KEY, false);
    }

    @Override
    public void markGuideShown() {
        SharedPrefsUtil.putBoolean(NAME, KEY, true);
    }
}
