/*
 * A bordered entry view for a circle's topic management. setInfo stores a TypeTopicMangerWrapper,
 * shows its title and installs a click handler that opens the topic manager for that circle and
 * logs a click event. reportExposure logs an exposure event at most once per wrapper and does
 * nothing before setInfo has run. While attached, the view listens for skin changes, and applySkin
 * redraws its dashed border and text colour; applySkin also runs on each attach.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.model.TypeTopicMangerWrapper;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;

import locator.ServiceLocator;
import app.service.api.EventService;
import b60.SkinAware;

public class CircleDetailTopicManagerView extends ConstraintLayout implements SkinAware {

    private final Context context;
    private TextView titleView;
    private TypeTopicMangerWrapper topicWrapper;

    public CircleDetailTopicManagerView(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailTopicManagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDetailTopicManagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as the root attaches the layout to it, so the returned view is
        // this view and the title lookup searches the inflated children.
        View layout = LayoutInflater.from(context).inflate(R.layout.qk_circle_detail_topic_manager_view, this);
        titleView = layout.findViewById(R.id.circle_topic_manager_tv);
    }

    public void reportExposure() {
        if (topicWrapper == null) {
            return;
        }

        // The exposed flag is kept on the wrapper, not the view, so binding the same wrapper again
        // does not log twice, while a new wrapper logs again.
        if (!topicWrapper.isHasExposed()) {
            topicWrapper.setHasExposed(true);
            EventService service = ServiceLocator.get(EventService.class);
            HashMap<String, String> pairs = new HashMap<>();
            pairs.put("circle_id", topicWrapper.getCircleId());
            service.trackExposure("page_circle",
                    "page_circle",
                    "page_circle_topic_manage_entry_expose",
                    pairs);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means the listener is only held while
        // the view is in a window; applySkin then runs at once so a skin change made while
        // detached is still applied.
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setInfo(TypeTopicMangerWrapper wrapper) {
        this.topicWrapper = wrapper;
        String title = wrapper.getTitle();
        titleView.setText(title);
        // Each call replaces the previous click listener, and the lambda captures this wrapper, so
        // clicks always use the ids of the most recent setInfo.
        setOnClickListener(v -> {
            // When isFastClick returns false the handler stops here, so navigation and tracking
            // run only when it returns true.
            if (!ClickUtils.isFastClick()) {
                return;
            }

            String circleId = wrapper.getCircleId();
            String circleName = wrapper.getCircleName();
            CommunityUtils.openCircleTopicManager(circleId, circleName);

            // 埋点
            EventService service = ServiceLocator.get(EventService.class);
            HashMap<String, String> pairs = new HashMap<>();
            pairs.put("circle_id", circleId);
            service.trackClick("page_circle",
                    "page_circle",
                    "page_circle_topic_manage_entry_clk",
                    pairs);

        });
    }

    @Override
    public void applySkin() {
        int radius = DensityUtils.dp(getContext(), 4F);
        // The drawable has 4dp corners and a fully transparent colour, and its border colour is
        // CO25 at 25% alpha; setStroke below then sets a 0.25dp dashed border with 2dp dashes and
        // 1dp gaps in the same colour.
        GradientDrawable drawable = SkinHelper.createStrokedDrawable(
                SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.25f),
                DensityUtils.dp(getContext(), 0.5f),
                SkinHelper.applyAlpha(Color.parseColor("#000000"), 0.0f),
                radius
        );
        drawable.setStroke(DensityUtils.dp(getContext(), 0.25F),
                SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.25f),
                DensityUtils.dp(getContext(), 2),
                DensityUtils.dp(getContext(), 1));
        setBackgroundDrawable(drawable);

        // The text uses CO25 at full opacity, while the border uses it at 25% alpha.
        int textColor = getContext().getResources().getColor(R.color.CO25);
        titleView.setTextColor(textColor);
    }
}
