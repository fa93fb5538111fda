package com.norveza.platform.community.quark.post.widget;

import com.norveza.platform.community.quark.post.reply.ReplyItemActionListener;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.Nullable;

/**
 * Handles an unpraise request's result. Unlike praise, no animation is loaded and the view is
 * refreshed directly.
 */
final class UnpraiseResultCallback implements PraiseController.PraiseCallback {

    final PraiseView view;
    final PraiseController model;
    final AtomicLong count;

    UnpraiseResultCallback(PraiseView view2, PraiseController model2, AtomicLong count2) {
        view = view2;
        model = model2;
        count = count2;
    }

    @Override
    public final void onPraiseResult(boolean z, @Nullable String str, @Nullable String str2) {
        PraiseView view2 = view;
        if (z) {
            PraiseController m = model;
            m.setPraised(false);
            AtomicLong count2 = count;
            // This counter is shared with the praise callback. For example, 11 becomes 10, and 10
            // is the count reported below.
            m.setPraiseCount(count2.decrementAndGet());
            ((PraiseBaseView) view2).refreshPraiseView();
            String postId = str2;
            view2.reportPraise(postId, false, count2.get());
            model.setPraiseAnimating(false);
        } else {
            view.showPraiseError(str);
        }
        ImageListHost imageListHost = view.getOnPraiseListener();
        if (imageListHost != null) {
            // The same cast rule as praise applies here. It runs with praise false on both
            // outcomes.
            ReplyItemActionListener actionListener = (ReplyItemActionListener) imageListHost;
            ReplyItemView.applyReplyState(actionListener.replyItemView, actionListener.postInfo, actionListener.replyInfo, false, z);
        }
    }
}
