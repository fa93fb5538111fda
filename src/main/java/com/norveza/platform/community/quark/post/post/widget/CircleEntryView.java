/*
 * Bordered entry row with a circle icon and an arrow icon. A tap reports a click event and a
 * tracker event, and the first attach of each instance reports an exposure event. The view is
 * registered as a skin listener only while attached to a window. updateTheme redraws the border
 * background and tints both icons, both on attach and when the skin changes.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;

import locator.ServiceLocator;
import app.service.api.EventService;
import app.service.api.TrackerService;
import b60.SkinAware;

public class CircleEntryView extends LinearLayout implements SkinAware {

    public CircleEntryView(Context context) {
        this(context, null);
    }

    public CircleEntryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleEntryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.qk_post_header_circle_entry_layout, this);

        circleIcon = findViewById(R.id.circle_icon);
        enterIcon = findViewById(R.id.enter_icon);

        // The handler is static and ignores the view passed in. In this class a tap only reports
        // events.
        setOnClickListener(CircleEntryView::handleEntryClick);
    }

    private final ImageView circleIcon;
    private final ImageView enterIcon;

    /**
     * Kept per instance, so detaching and reattaching the same view does not report a second
     * exposure, but a new instance does.
     */
    private boolean exposed;

    private static void handleEntryClick(View view) {
        // Events are reported only when ClickUtils.isFastClick() returns true.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        EventService eventService = ServiceLocator.get(EventService.class);
        eventService.trackClick("page_post", "page_post", "page_post_top_community_entry_clk", null);

        TrackerService trackerService = ServiceLocator.get(TrackerService.class);
        trackerService.logEvent("community", null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering here and unregistering in onDetachedFromWindow keeps the listener paired
        // with attachment. The immediate updateTheme picks up any skin change that happened while
        // the view was detached.
        SkinHelper.registerSkinListener(getContext(), this);
        updateTheme();

        if (!exposed) {
            exposed = true;
            EventService eventService = ServiceLocator.get(EventService.class);
            eventService.trackExposure("page_post", "page_post", "page_post_top_community_entry_expose", null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void updateTheme() {
        // Builds the background from CO5 and CO9, a width argument of 1 and the dp_8 dimension in
        // pixels.
        setBackground(DrawableUtils2.createBorderDrawable(
                getContext().getResources().getColor(R.color.CO5),
                1,
                getContext().getResources().getColor(R.color.CO9),
                getContext().getResources().getDimensionPixelSize(R.dimen.dp_8)));

        // Both icons get the same CO1 tint.
        int color = getContext().getResources().getColor(R.color.CO1);
        circleIcon.setColorFilter(color);
        int color2 = getContext().getResources().getColor(R.color.CO1);
        enterIcon.setColorFilter(color2);
    }
}
