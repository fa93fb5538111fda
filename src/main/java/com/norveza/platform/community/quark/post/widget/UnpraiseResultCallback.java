/*
 * Handles the server answer to an unpraise request. On success it clears the praised flag,
 * decrements the shared counter, refreshes the view, reports the new count and clears the
 * animating flag. On failure it shows the message. Both outcomes reach the reply item through the
 * view's praise listener.
 */
package com.norveza.platform.community.quark.post.widget;

import com.norveza.platform.community.quark.post.reply.ReplyItemActionListener;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.Nullable;

final class UnpraiseResultCallback implements PraiseController.PraiseCallback {

    final PraiseView view;
    final PraiseController model;
    /**
     * Same counter instance that PraiseResultCallback increments.
     */
    final AtomicLong count;

    UnpraiseResultCallback(PraiseView view, PraiseController model, AtomicLong count) {
        this.view = view;
        this.model = model;
        this.count = count;
    }

    @Override
    public final void onPraiseResult(boolean success, @Nullable String message, @Nullable String postId) {
        if (success) {
            model.setPraised(false);
            // decrementAndGet returns the new value, e.g. 6 becomes 5; nothing stops it going
            // below zero.
            model.setPraiseCount(count.decrementAndGet());
            ((PraiseBaseView) view).refreshPraiseView();
            // Reports the already-decremented value along with the post id the server result
            // delivered.
            view.reportPraise(postId, false, count.get());
            model.setPraiseAnimating(false);
        } else {
            view.showPraiseError(message);
        }
        // A non-null listener must be a ReplyItemActionListener for the cast below.
        ImageListHost imageListHost = view.getOnPraiseListener();
        if (imageListHost != null) {
            ReplyItemActionListener actionListener = (ReplyItemActionListener) imageListHost;
            // The fourth argument is false because this is the unpraise path.
            ReplyItemView.applyReplyState(actionListener.replyItemView, actionListener.postInfo, actionListener.replyInfo, false, success);
        }
    }
}
