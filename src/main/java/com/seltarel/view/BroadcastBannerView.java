/*
 * Shows a one-line bar with one broadcast at a time. bindBroadcasts replaces the list and shows
 * the first item, and rotateTask moves index forward on every tick, reposting itself while more
 * than one item exists. Each shown item sets its text and loads its icon with Glide, or hides the
 * icon when the item has none. A tap sends the current item's jump URL through MessageCenter.
 */
package com.seltarel.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltarel.data.PlanetRouteData;
import com.seltarel.data.planet.PlanetBroadcast;
import com.seltarel.data.planet.PlanetDetailData;
import com.seltarel.data.planet.PlanetTag;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import messaging.MessageCenter;
import planetutil.DimensionUtil;

/**
 * The broadcast bar of a planet's page: its broadcasts one after another (every 3 s), each with
 * its icon; a tap opens the broadcast's page. The page tells it the tag and channel shown.
 */
public class BroadcastBannerView extends LinearLayout {
    /**
     * Delay between rotations, in milliseconds.
     */
    private static final long ROTATE_INTERVAL = 3000L;

    private final ImageView iconView;
    private final TextView contentView;
    /**
     * index always points into this list; it is replaced as a whole on each bind.
     */
    private final List<PlanetBroadcast> broadcasts = new ArrayList<>();
    private int index;
    private PlanetTag currentTag;
    private String currentChannelId;

    private final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // With one item the task neither changes the text nor reposts itself, so the rotation
            // ends. With three items index goes 0, 1, 2, 0, and so on.
            if (broadcasts.size() > 1) {
                index = (index + 1) % broadcasts.size();
                show(broadcasts.get(index));
                // Each run schedules the next, so exactly one chain runs as long as callers remove
                // it before starting another.
                postDelayed(this, ROTATE_INTERVAL);
            }
        }
    };

    public BroadcastBannerView(Context context) {
        this(context, null);
    }

    public BroadcastBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimensionUtil.dp(12);
        setPadding(padding, DimensionUtil.dp(8), padding, DimensionUtil.dp(8));
        setBackgroundColor(Color.WHITE);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(DimensionUtil.dp(20), DimensionUtil.dp(20)));
        contentView = new TextView(context);
        contentView.setTextSize(13);
        contentView.setTextColor(Color.parseColor("#231A40"));
        contentView.setSingleLine();
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setPadding(DimensionUtil.dp(8), 0, 0, 0);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setOnClickListener(v -> {
            // With an empty list index is 0, which is not below the size, so a tap does nothing.
            if (index < broadcasts.size()) {
                String url = broadcasts.get(index).getJumpUrl();
                // An item without a jump URL makes the tap a no-op.
                if (!TextUtils.isEmpty(url)) {
                    MessageCenter.getInstance().send(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, url);
                }
            }
        });
    }

    public void bindBroadcasts(PlanetRouteData routeData, PlanetDetailData planetDetail, List<PlanetBroadcast> list) {
        // Removing the pending tick first keeps an older chain from running alongside the new one
        // started below.
        removeCallbacks(rotateTask);
        broadcasts.clear();
        if (list != null) {
            broadcasts.addAll(list);
        }
        // Rotation restarts from the first item of the new list.
        index = 0;
        if (!broadcasts.isEmpty()) {
            show(broadcasts.get(0));
            // Posted only for a non-empty list; with a single item the first tick runs once and
            // stops.
            postDelayed(rotateTask, ROTATE_INTERVAL);
        }
    }

    /** The tag and channel the page shows now. */
    public void bindTag(PlanetTag tag, String channelId) {
        this.currentTag = tag;
        this.currentChannelId = channelId;
    }

    private void show(PlanetBroadcast broadcast) {
        contentView.setText(broadcast.getContent());
        // An empty icon URL hides the icon, so the text starts at the left padding.
        if (!TextUtils.isEmpty(broadcast.getIconUrl())) {
            iconView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(broadcast.getIconUrl()).into(iconView);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the rotation once the view is off the window, so no tick runs on a detached view.
        removeCallbacks(rotateTask);
    }
}
