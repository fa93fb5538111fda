package com.norveza.platform.audio.view;

import android.animation.Animator;
import android.view.View;

import com.bririlin.browser.R;

/**
 * 虚拟的加载中的动画监听器
 */
class PlayLoadingAnimatorListener implements Animator.AnimatorListener {
    private final AudioPlayerControls controls;

    PlayLoadingAnimatorListener(AudioPlayerControls controls) {
        this.controls = controls;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        controls.loadingView.setVisibility(View.VISIBLE);
        controls.playStateButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controls.loadingView.setVisibility(View.INVISIBLE);
        controls.playStateButton.setVisibility(View.VISIBLE);
        controls.playStateButton.setImageResource(R.drawable.listen_play_action_selector);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
