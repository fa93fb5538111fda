/*
 * Runs after PrePublishManager lets a publish click continue. It either follows the guide bubble's
 * link or opens the create-post page, then notifies the entry view's callback.
 */
package com.norveza.platform.community.quark.feed.widget;

import android.text.TextUtils;

import com.norveza.platform.community.quark.feed.widget.publishview.PublishGuideManager;
import com.norveza.platform.community.quark.publish.pre.PrePublishManager;
import com.norveza.platform.community.quark.utils.CommunityUtils;

import locator.ServiceLocator;
import app.service.api.TrackerService;

public final class PublishCheckCallback implements PrePublishManager.ContinueCallback {
    public final EntryClickListener owner;

    public PublishCheckCallback(EntryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onContinue() {
        boolean guideShowing = PublishGuideManager.getInstance().isShowing();
        // The guide view stores the guide's deep link under this getter, not a topic id.
        String deepLink = PublishGuideManager.getInstance().getTopicId();
        PostPublishEntryView entryView = this.owner.entryView;
        // While the guide bubble is shown, follow its link instead of opening the publish page
        if (guideShowing && !TextUtils.isEmpty(deepLink)) {
            ServiceLocator.get(TrackerService.class).hasKey(deepLink);
        } else {
            // Uses the entry's from label and type 3, the same type sent in the click parameters.
            CommunityUtils.openCreatePost(entryView.from, 3, 0, null, null, false, null, null);
        }
        // The callback is notified on both paths. It stays null unless setPostPublishEntryCallback
        // was called.
        if (entryView.callback != null) {
            entryView.callback.onPublishClicked();
        }
    }
}
