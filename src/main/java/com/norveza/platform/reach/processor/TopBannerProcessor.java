/*
 * Shows the base banner at the top of the screen and adds a swipe-up gesture to close it. process
 * lets the base build and add the view, then moves the content or the whole banner below the
 * status bar and installs a touch listener that drags the banner and either dismisses it or turns
 * a tap into a click. dismiss slides the view out upward before detaching it, and applyTheme gives
 * the full-width style its own corner shape.
 */
package com.norveza.platform.reach.processor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reach.ReachReceiveData;
import com.norveza.platform.reach.processor.data.BannerData;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

public class TopBannerProcessor extends BannerProcessor {

    @Override
    public void process(Activity activity, ReachReceiveData receiveData) {
        super.process(activity, receiveData);

        // Read again because the base method does not return it; null means the base showed
        // nothing, so there is no view to adjust.
        final BannerData bannerData = receiveData.getActionValue(BannerData.class);
        if (bannerData == null) {
            return;
        }
        // Keep the banner content below the status bar
        if (bannerData!=null && bannerData.getBannerStyle()==1) {
            // In the full-width style the banner background stays behind the status bar and only
            // the inner content is pushed down.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            int statusBarHeight = -1;
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(id);
            }
            marginLayoutParams.topMargin = statusBarHeight;
            contentLayout.setLayoutParams(marginLayoutParams);
        } else {
            int statusBarHeight = -1;
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(id);
            }
            // Other styles move the whole banner down through the layout params it was added with.
            layoutParams.topMargin = statusBarHeight;
        }

        // Dragging moves the banner up; releasing after a drag dismisses it, otherwise it is a click
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // lastY is the raw Y of the previous event, downY that of the press, and move records
            // that the finger passed the touch slop.
            private float lastY;
            private float downY;
            private boolean move;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        move = false;
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        final BannerProcessor bannerProcessor = TopBannerProcessor.this;
                        // Any drag stops the timed hide, so the banner does not vanish under the
                        // finger.
                        bannerProcessor.cancelAutoHide();

                        float offset = lastY-event.getRawY();
                        if (!move && Math.abs(event.getRawY() - downY)
                                > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            move = true;
                        }
                        if (move && Math.abs(offset) > 0) {
                            // Clamped at zero, so the banner follows upward drags but never moves
                            // below its place: from 0, moving 20 px up gives -20, then 30 px down
                            // gives min(10, 0) = 0.
                            bannerProcessor.rootView.setTranslationY(
                                    Math.min(bannerProcessor.rootView.getTranslationY() - offset, 0));
                        }
                        break;
                    }
                    // Up, cancel and every other action end the gesture: after a drag the banner
                    // is dismissed and a close click tracked, otherwise the touch becomes a click
                    // on the banner's listener.
                    default:
                        if (move) {
                            final BannerProcessor bannerProcessor = TopBannerProcessor.this;
                            bannerProcessor.dismiss(false);

                            EventService eventService = ServiceLocator.get(EventService.class);
                            if (eventService != null) {
                                HashMap<String, String> spmBHashMap = new HashMap<>();
                                spmBHashMap.put("log_info", receiveData.getLogInfo());
                                eventService.trackClick("page_virtual_reach", "page_virtual_reach", "close_clk", spmBHashMap);
                            }

                        } else {
                            rootView.performClick();
                        }
                        break;
                }
                lastY = event.getRawY();
                return true;
            }
        });
    }

    @Override
    protected void dismiss(boolean clicked) {
        if (rootView!=null) {
            // getY includes the current translation, so the target translation is minus top plus
            // height: with top 48 and height 120 the view ends at -120, its bottom at the parent's
            // top.
            float viewOffsetY = rootView.getY() + rootView.getHeight();
            rootView.animate().translationY(rootView.getTranslationY() - viewOffsetY).setDuration(200).start();
            // The view is detached only after the slide ends; the listener is cleared so later
            // animations do not remove the view again.
            rootView.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    rootView.animate().setListener(null);
                    if (rootView.getParent()!=null) {
                        ((ViewGroup) rootView.getParent()).removeView(rootView);
                    }
                }
            });
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        BannerData bannerData = receiveData.getActionValue(BannerData.class);
        // The full-width style replaces the base background with one whose first two corner radii
        // are zero and last two 12dp.
        if (bannerData!=null && bannerData.getBannerStyle()==1) {
            rootView.setBackground(SkinHelper.createRoundRectDrawable(context.getResources().getColor(R.color.CO9_1),
                    0, 0, DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 12)));
        }
    }
}
