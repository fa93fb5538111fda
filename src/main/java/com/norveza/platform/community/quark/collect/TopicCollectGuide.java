/*
 * Decides whether the topic-collect success guide is due, using a flag in the file_cache_collect
 * preferences. These preferences are separate from the post guide, so each guide shows once on its
 * own.
 */
package com.norveza.platform.community.quark.collect;

import app.collect.CollectLocalSource;

import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.SharedPrefsUtil;

public final class TopicCollectGuide implements CollectLocalSource<TopicInfo> {

    private static final String NAME = "file_cache_collect";
    private static final String KEY = "show_collect_success_guide";

    @Override
    public boolean shouldShowGuide() {
        // An absent flag reads as false, so the guide keeps showing until markGuideShown stores
        // true.
        return !SharedPrefsUtil.getBoolean2(NAME, KEY, false);
    }

    @Override
    public void markGuideShown() {
        SharedPrefsUtil.putBoolean(NAME, KEY, true);
    }
}
