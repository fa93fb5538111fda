/*
 * Callbacks from the post feedback widgets: closing the panel, and a post whose feedback report
 * succeeded.
 */
package com.norveza.platform.community.quark.post.post.report.widget;

import com.norveza.platform.community.quark.post.bean.PostInfo;

public interface FeedBackCallback {

    void onClose();

    void onFeedBackSuccess(PostInfo postInfo);
}
