/*
 * Swaps the praise icon for its animation view while the praise animation runs, and swaps them
 * back when it ends. At the end it also refreshes the praise view, which must be a PraiseBaseView
 * for the cast. When a praise requester exists, it reports the post id with a praised state of
 * true and the requester's count.
 */
package com.norveza.platform.community.quark.post.widget;

import android.animation.Animator;
import android.view.View;

import org.jetbrains.annotations.Nullable;

public final class PraiseAnimatorListener extends AnimationEndAdapter {
    final PraiseCompositionListener holder;

    PraiseAnimatorListener(PraiseCompositionListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animation) {
        holder.view.getPraiseAnimView().setVisibility(View.INVISIBLE);
        holder.view.getPraiseIconView().setVisibility(View.VISIBLE);
        ((PraiseBaseView) holder.view).refreshPraiseView();
        PraiseController praiseRequester = holder.view.getPraiseRequester();
        if (praiseRequester != null) {
            holder.view.reportPraise(praiseRequester.getPostId(), true, praiseRequester.getPraiseCount());
        }
    }

    @Override
    public void onAnimationStart(@Nullable Animator animator) {
        holder.view.getPraiseAnimView().setVisibility(View.VISIBLE);
        holder.view.getPraiseIconView().setVisibility(View.INVISIBLE);
    }
}
