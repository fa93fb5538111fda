/*
 * Shows the first activity of a circle as a clickable cover image with an optional corner tag.
 * setActivityViewInfo fills the view and installs the click handler, which opens the activity's
 * deep link and tracks the click. exposeActivity reports an exposure at most once per activity
 * object by marking that object. Skin colors are applied at construction and on every attach, and
 * the skin listener is registered only while the view is attached.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleActivityInfo;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import java.util.HashMap;
import java.util.List;

import locator.ServiceLocator;
import app.service.api.AdService;
import app.service.api.EventService;
import b60.SkinAware;

public class CircleDetailActivityTopicView extends ConstraintLayout implements SkinAware {
    private final Context context;
    /**
     * Only the first element is shown or tracked. An empty or null list passed later leaves the
     * previous list in place.
     */
    private List<CircleActivityInfo> activityList;

    private ImageWidget coverView;
    private TextView cornTagView;
    /**
     * Updated on every setActivityViewInfo call, even when the list is empty.
     */
    private String circleId;
    /**
     * Holds the first activity's name, which is reported as act_id.
     */
    private String activityId;

    public CircleDetailActivityTopicView(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailActivityTopicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The cover fills the whole view, and the tag sits over its bottom-right corner with 8dp
     * margins, hidden until a tag arrives. applySkin runs here so colors are set even before the
     * view is attached.
     */
    public CircleDetailActivityTopicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        coverView = new ImageWidget(context);
        addView(coverView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

        cornTagView = new TextView(context);
        cornTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        cornTagView.setPadding(DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, 1));
        cornTagView.setGravity(Gravity.CENTER);
        ConstraintLayout.LayoutParams cornTagLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        cornTagLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        cornTagLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        cornTagLayoutParams.rightMargin = DensityUtils.dip2px(context, 8);
        cornTagLayoutParams.bottomMargin = DensityUtils.dip2px(context, 8);
        cornTagView.setVisibility(GONE);
        addView(cornTagView, cornTagLayoutParams);

        applySkin();
    }

    /**
     * The exposed flag lives on the activity object. Calling this again for the same list reports
     * nothing, while a list whose first object is not yet marked reports again. Nothing happens
     * until a non-empty list has been set.
     */
    public void exposeActivity() {
        if (activityList == null || activityList.isEmpty()) {
            return;
        }
        CircleActivityInfo activity = activityList.get(0);
        if (activity.isHasExposed()) {
            return;
        }
        activity.setHasExposed(true);

        EventService eventApi = ServiceLocator.get(EventService.class);
        HashMap<String, String> args = new HashMap<>();
        args.put("circle_id", circleId);
        args.put("act_id", activity.getName());
        eventApi.trackExposure("page_circle", "page_circle", "page_circle_activity_expose", args);
    }

    /**
     * An empty or null list returns early, keeping the previous cover, tag and click handler.
     */
    public void setActivityViewInfo(String circleId, boolean isEnter, List<CircleActivityInfo> activityList) {
        this.circleId = circleId;
        if (activityList == null || activityList.isEmpty()) {
            return;
        }
        this.activityList = activityList;
        CircleActivityInfo activityInfo = activityList.get(0);
        String coverUrl = activityInfo.getCoverUrl();
        this.activityId = activityInfo.getName();


        // The default drawable stays when the URL is empty, because the image is loaded only for a
        // non-empty URL.
        coverView.setDefaultDrawable(R.drawable.activity_image_default);

        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!TextUtils.isEmpty(coverUrl)) {
            // Clipping to the outline from CoverOutlineProvider is turned on only when an image
            // will be loaded.
            coverView.setClipToOutline(true);
            coverView.setOutlineProvider(new CoverOutlineProvider(this));

            AdService adService = ServiceLocator.get(AdService.class);
            adService.loadImage(getContext(), coverUrl, coverView, getContext().getResources().getDrawable(R.drawable.activity_image_default));
        }

        // Replaces any earlier listener. The handler continues only when ClickUtils.isFastClick()
        // returns true. It reads the list and activityId from the fields at click time, so it
        // follows the latest call.
        coverView.setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            final CircleActivityInfo info = activityList.get(0);
            String deepLink = info.getDeepLink();
            RouterApi routerApi = ServiceLocator.require(RouterApi.class);
            routerApi.openDeepLink(deepLink);

            EventService eventApi = ServiceLocator.get(EventService.class);
            HashMap<String, String> args = new HashMap<>();
            args.put("circle_id", this.circleId);
            args.put("act_id", activityId);
            eventApi.trackClick("page_circle", "page_circle", "page_circle_activity_clk", args);
        });

        // An empty tag hides the view again, so a reused view drops a tag left from an earlier
        // activity.
        String cornTag = activityInfo.getCornTag();
        boolean isTagEmpty = TextUtils.isEmpty(cornTag);
        if (!isTagEmpty) {
            cornTagView.setVisibility(VISIBLE);
            cornTagView.setText(cornTag);
        } else {
            cornTagView.setVisibility(GONE);
        }
    }

    /**
     * Reapplies the skin on attach to pick up any change made while the view was detached and not
     * listening.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    /**
     * Pairs with the registration in onAttachedToWindow, so a detached view gets no skin
     * callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * The tag text uses CO25 on a CO13 background with 2dp corners; the cover is not restyled.
     */
    @Override
    public void applySkin() {
        cornTagView.setTextColor(getContext().getResources().getColor(R.color.CO25));
        int shapeColor = getContext().getResources().getColor(R.color.CO13);
        int radius = DensityUtils.dip2px(getContext(), 2);
        cornTagView.setBackground(SkinHelper.createRoundRectDrawable(shapeColor, radius, radius, radius, radius));
    }
}
