package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtil;

/**
 * The speed header of the download page: the total download speed of the running tasks and a
 * member line under it (both filled by SpeedUpdateTask). A tap anywhere on it goes to the VIP
 * listener.
 */
public class DownloadPageSpeedHeaderView extends LinearLayout {

    /** No speed data applied yet. */
    public static final int STATE_NONE = 0;
    /** Speed data applied. */
    public static final int STATE_SHOWN = 1;

    /** Whether a header has shown speed data since the process started. */
    public static int sViewState = STATE_NONE;

    private final TextView speedView;
    private final TextView descView;

    public DownloadPageSpeedHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0);
        speedView = new TextView(context);
        speedView.setTextSize(18);
        speedView.getPaint().setFakeBoldText(true);
        addView(speedView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        descView = new TextView(context);
        descView.setTextSize(12);
        addView(descView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onThemeChanged();
    }

    public void setOnVipClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Shows the header again and refreshes the member info that the member line depends on.
     */
    public void refresh() {
        setVisibility(View.VISIBLE);
        ThreadManager.execute(new MemberRefreshTask());
    }

    public void onThemeChanged() {
        speedView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        descView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }

    /** Applies data on the UI thread (SpeedUpdateTask posts it there). */
    public static void applySpeedData(DownloadPageSpeedHeaderView view, SpeedHeaderData data) {
        view.speedView.setText(data.speed);
        view.descView.setText(data.desc);
        sViewState = STATE_SHOWN;
    }

    /** The two lines of the header: the speed text and the member line. */
    public static final class SpeedHeaderData {
        public final String speed;
        public final String desc;

        public SpeedHeaderData(String speed, String desc) {
            this.speed = speed;
            this.desc = desc;
        }
    }
}
