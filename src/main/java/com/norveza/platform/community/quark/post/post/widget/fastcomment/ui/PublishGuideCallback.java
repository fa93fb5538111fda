/*
 * Shows a fixed success toast through the owning view only when the publish success guide reports
 * that it did not handle the result.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui;

import com.norveza.platform.community.quark.publish.guide.PublishSuccessGuideHelper;

final class PublishGuideCallback implements PublishSuccessGuideHelper.GuideShowCallback {
    final QuickCommentView owner;

    PublishGuideCallback(QuickCommentView quickCommentView) {
        this.owner = quickCommentView;
    }

    @Override
    public final void onResult(boolean handled) {
        if (!handled) {
            this.owner.showToast("发表成功");
        }
    }
}
