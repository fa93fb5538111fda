/*
 * Draws the check-in button as a static 24dp icon with a 24dp Lottie animation layered at the same
 * centre. While the animation runs, the static icon is hidden, and it reappears at each end.
 * initView starts the first play and counts it in playCount. Each end then schedules one delayed
 * replay until playCount reaches 2.
 */
package com.meltabex.homepage.view.title;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;

public class SKCheckInButtonB extends SKCheckInButton {
    
    private ImageView iconView;
    /**
     * Counts plays that have started; it is written first in initView, which runs during the base
     * constructor, and read each time a play ends.
     */
    private int playCount;

    public SKCheckInButtonB(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        iconView = new ImageView(getContext());
        iconView.setBackground(ResourceUtil.getDrawable(R.drawable.sk_title_bar_check_in));
        LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        lp.gravity = Gravity.CENTER;
        addView(iconView, lp);

        LottieAnimationViewEx lottieAnimationViewEx = new LottieAnimationViewEx(getContext());
        lottieAnimationViewEx.setAnimation("lottie/camera/checkin_btn_new/data.json");
        lottieAnimationViewEx.setImageAssetsFolder("lottie/camera/checkin_btn_new/images");
        // A repeat count of 0 plays once per playAnim call, so replays come only from the end
        // listener below.
        lottieAnimationViewEx.setRepeatCount(0);
        lottieAnimationViewEx.setVisibility(VISIBLE);
        LayoutParams lpLottie = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        lpLottie.gravity = Gravity.CENTER;
        addView(lottieAnimationViewEx, lpLottie);
        lottieAnimationViewEx.addAnimListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iconView.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iconView.setVisibility(VISIBLE);
                // Replay once more after 3 seconds, so the animation plays twice in total
                if (playCount < 2) {
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            playCount++;
                            lottieAnimationViewEx.playAnim();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        lottieAnimationViewEx.playAnim();
        // This runs inside the base constructor, so playCount has no field initializer that would
        // reset the value afterwards.
        playCount++;
    }
}
