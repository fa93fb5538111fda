/*
 * Hides the owner's super tool bar by setting it GONE once its fade-out animation ends or is
 * cancelled.
 */
package video.toolbar;

import android.animation.Animator;
import android.view.View;

import com.alrivik.feature.video.player.view.superbar.VideoSuperToolBar;

class HideOnAnimationEndListener implements Animator.AnimatorListener {
    HideOnAnimationEndListener(VideoSuperToolBarController videoSuperToolBarController) {
        this.owner = videoSuperToolBarController;
    }

    final VideoSuperToolBarController owner;

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancelling also hides the bar, because the show path calls animate().cancel() while this
        // listener may still be attached; that path sets the bar VISIBLE again right after.
        VideoSuperToolBar superToolBar = VideoSuperToolBarController.getSuperToolBar(owner);
        if (superToolBar != null) {
            superToolBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        VideoSuperToolBar superToolBar = VideoSuperToolBarController.getSuperToolBar(owner);
        if (superToolBar != null) {
            superToolBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }
}
