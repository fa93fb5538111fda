/*
 * Guide bubble shown beside the publish entry that invites the user to post. setGuideViewData
 * first hides any current bubble, then shows a new one only for a non-positive status, when
 * PublishGuideManager holds data and this user has not yet seen this module's guide. Showing
 * records the has-seen flag, logs an exposure event and schedules an automatic hide. The hide
 * animation shrinks the laid-out width to zero while fading out; hide then sets the view to GONE
 * and clears the manager's showing flag, which PublishCheckCallback reads.
 */
package com.norveza.platform.community.quark.feed.widget.publishview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.api.EventService;
import app.service.api.TrackerService;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import java.util.HashMap;

import locator.ServiceLocator;
import b60.SkinAware;

public class CommunityPostPublishGuideView extends androidx.constraintlayout.widget.ConstraintLayout implements SkinAware {

    private ImageWidget iconView;

    private TextWidget titleView;

    private final Context context;

    private AnimatorSet animatorSet;

    /**
     * Mirrors the manager's showing flag. It is set true only in setGuideViewData and cleared by
     * hide.
     */
    private boolean showing = false;

    /**
     * Topic id of the bubble currently shown, sent with the exposure and click events.
     */
    private String topicId;

    /**
     * Measured width from the latest layout, used as the start value of the shrink animation.
     */
    private int width;

    /**
     * Seconds before the automatic hide. The default is 5; a positive value from guide data
     * replaces it and stays for later bubbles.
     */
    private int showTime = 5;

    /**
     * Runs the animated hide once the showTime delay has passed.
     */
    private final Runnable hideRunnable = () -> CommunityPostPublishGuideView.animateHide(this);

    /**
     * Module of the current guide data. It must be set before getHasShowKey is called.
     */
    private int moduleId;

    public CommunityPostPublishGuideView(@NonNull Context context) {
        this(context, null);
    }

    public CommunityPostPublishGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityPostPublishGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as the root attaches the layout's children here, so the two
        // lookups below find them.
        inflate(context, R.layout.qk_community_post_publish_guide_view_layout, this);
        iconView = findViewById(R.id.iv_guide_icon);
        titleView = findViewById(R.id.tv_guide_content);
    }

    /**
     * Animates width from the last measured width to 0 and alpha from 1 to 0 together, over 240 ms
     * with an accelerating curve. When the set ends, HideAnimatorListener calls hide(false). The
     * new set replaces animatorSet, which hide(true) can cancel.
     */
    public static void animateHide(CommunityPostPublishGuideView view) {
        ValueAnimator animator = ValueAnimator.ofFloat(view.width, 0);
        animator.addUpdateListener(new WidthAnimatorListener(view));

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1F, 0F);

        view.animatorSet = new AnimatorSet();
        view.animatorSet.setDuration(240);
        view.animatorSet.setInterpolator(new AccelerateInterpolator());
        view.animatorSet.play(animator).with(objectAnimator);
        view.animatorSet.start();
        view.animatorSet.addListener(new HideAnimatorListener(view));
    }

    /**
     * Hides immediately and clears both showing flags. With cancelAnimation true, it first stops a
     * running hide animation. It is called with false from setGuideViewData and the animation end,
     * and with true from a click.
     */
    final void hide(boolean cancelAnimation) {
        if (animatorSet != null && animatorSet.isRunning() && cancelAnimation) {
            animatorSet.cancel();
        }
        showing = false;
        setVisibility(GONE);
        PublishGuideManager.getInstance().setShowing(false);
    }

    /**
     * The key is unique per user and module; for example, user id u1 and module 7 give
     * getHasShownKey_u1_7.
     */
    private String getHasShowKey() {
        return "getHasShownKey_" +
                ServiceLocator.get(AccountManagerApi.class).getUserId()
                + "_" +
                moduleId;
    }

    public boolean isShow() {
        return showing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Saved on every layout so animateHide starts from the current on-screen width.
        width = getMeasuredWidth();
    }

    public void setGuideViewData(int fromStatus) {
        // Any bubble already showing is hidden first, so each call starts from a hidden state.
        hide(false);
        // A positive status suppresses the bubble; zero or negative lets the checks below decide.
        if (fromStatus > 0) {
            return;
        }
        CommunityPostPublishGuideData guideData =
                PublishGuideManager.getInstance().getGuideData();
        if (guideData == null) {
            return;
        }

        moduleId = guideData.getModuleId();
        // The flag lives in the community_post_publish_guide_data_cache store under the per-user,
        // per-module key.
        boolean hasShow = SharedPrefsUtil.getBoolean2("community_post_publish_guide_data_cache", getHasShowKey(), false);
        if (hasShow) {
            return;
        }
        topicId = guideData.getTopicId();
        final String deepLink = guideData.getDeepLink();
        // Stores the deep link, not the topic id, in the manager's topicId. PublishCheckCallback
        // follows it when the entry is tapped while the bubble is showing.
        PublishGuideManager.getInstance().setTopicId(deepLink);
        String iconUrl = guideData.getIcon();

        // Without an icon URL, the icon is removed from layout and only the title shows.
        if (!TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(VISIBLE);
            iconView.setClipToOutline(true);
            iconView.setOutlineProvider(new IconOutlineProvider(this));
            iconView.setImageUrl(iconUrl);
        } else {
            iconView.setVisibility(GONE);
        }

        titleView.setText(guideData.getTitle());
        showing = true;
        setVisibility(VISIBLE);
        // Lets the entry's continue callback see that the bubble is up.
        PublishGuideManager.getInstance().setShowing(true);

        final String topicId = this.topicId;
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("topic_id", topicId);
            eventService.trackExposure("page_community", "page_community", "page_community_topic_guide_bubble_expose", param);
        }
        // Marked as shown at display time, so the bubble does not return for this user and module
        // even if it is never tapped.
        SharedPrefsUtil.putBoolean("community_post_publish_guide_data_cache", getHasShowKey(), true);
        if (guideData.getShowTime() > 0) {
            showTime = guideData.getShowTime();
        }
        // The delay is in milliseconds; for example, the default 5 seconds becomes 5000.
        ServiceLocator.get(TrackerService.class).postAfter(hideRunnable, (showTime) * 1000L);

        // The listener captures deepLink from this call, while topicId is read from the field at
        // click time.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true stops any running hide animation before the bubble is hidden.
                hide(true);

                if (!TextUtils.isEmpty(deepLink)) {
                    ServiceLocator.get(TrackerService.class).hasKey(deepLink);
                } else {
                    // Without a deep link, the create-post page opens with a fixed bookshelf
                    // source and -1 where the entry view passes 0.
                    CommunityUtils.openCreatePost("bookshelf", 3, -1, null, null, false, null, null);
                }
                final String topicId = CommunityPostPublishGuideView.this.topicId;
                EventService clickEventService = ServiceLocator.get(EventService.class);
                if (clickEventService != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("topic_id", topicId);
                    clickEventService.trackClick("page_community", "page_community", "page_community_topic_guide_bubble_clk", param);
                }
            }
        });
    }

    @Override
    public void applySkin() {
        // The title always uses the CO25 theme colour; only the background fill differs between
        // night and day.
        titleView.setTextColor(getContext().getResources().getColor(R.color.CO25));
        if (SkinHelper.isNightMode(getContext())) {
            int color = Color.parseColor("#FF222222");
            int radius = DensityUtils.dip2px(getContext(), 12F);
            setBackgroundDrawable(SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius));
        } else {
            int color = Color.parseColor("#FF333333");
            int radius = DensityUtils.dip2px(getContext(), 12F);
            setBackgroundDrawable(SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius));
        }
    }

}
