/*
 * Handles the server answer to a praise request. It shows the count view. On success it marks the
 * post praised, bumps the shared counter, loads and plays the praise animation and shows the
 * scatter effect. On failure it shows the server message. In both cases it forwards the outcome to
 * the reply item through the view's praise listener.
 */
package com.norveza.platform.community.quark.post.widget;

import android.view.View;

import com.airbnb.lottie.LottieCompositionFactory;

import com.norveza.platform.community.quark.post.reply.ReplyItemActionListener;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.Nullable;

final class PraiseResultCallback implements PraiseController.PraiseCallback {

    final PraiseView view;
    final PraiseController model;
    /**
     * Counter shared with the caller and with UnpraiseResultCallback, so the value stored in the
     * controller follows successive praise and unpraise results.
     */
    final AtomicLong count;

    PraiseResultCallback(PraiseView view, PraiseController model, AtomicLong count) {
        this.view = view;
        this.model = model;
        this.count = count;
    }

    @Override
    public final void onPraiseResult(boolean success, @Nullable String message, @Nullable String postId) {
        // Runs before the success check, so the count view becomes visible even after a failed
        // request.
        view.getPraiseNumView().setVisibility(View.VISIBLE);
        if (success) {
            model.setPraised(true);
            // incrementAndGet returns the new value, e.g. a counter at 5 stores 6 in the
            // controller.
            model.setPraiseCount(count.incrementAndGet());
            // The view must actually be a PraiseBaseView, otherwise this cast throws
            // ClassCastException.
            PraiseView view3 = (PraiseBaseView) view;
            // fromUrl loads asynchronously, and PraiseCompositionListener plays the animation once
            // the composition arrives.
            LottieCompositionFactory.fromUrl(
                    view3.getViewContext(),
                    "https://assets.example/anim/praise_beat4.json"
            ).addListener(new PraiseCompositionListener(view3));
            view3.showPraiseScatterAnim();
            // Set right after the animation load is queued, before the animation has actually
            // started.
            model.setPraiseAnimating(true);
        } else {
            view.showPraiseError(message);
        }
        // A non-null listener must be a ReplyItemActionListener for the cast below.
        ImageListHost listener = view.getOnPraiseListener();
        if (listener != null) {
            ReplyItemActionListener imageDecodeController = (ReplyItemActionListener) listener;
            // The fourth argument is true because this is the praise path; success tells the reply
            // item whether the request worked.
            ReplyItemView.applyReplyState(imageDecodeController.replyItemView, imageDecodeController.postInfo, imageDecodeController.replyInfo, true, success);
        }
    }
}
