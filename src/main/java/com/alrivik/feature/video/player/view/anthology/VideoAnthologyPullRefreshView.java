/*
 * A header row with an indeterminate ProgressBar and a text, switched among the pull, release and
 * refreshing states by setState; the progress is visible only while refreshing.
 * VideoAnthologyLayout drives the state and uses getRefreshHeight for both the header height and
 * the release threshold.
 */
package com.alrivik.feature.video.player.view.anthology;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import util.DimenUtil;

/** The header of the episode list shown while it is pulled down to load more. */
public class VideoAnthologyPullRefreshView extends LinearLayout {

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;

    private final ProgressBar progress;
    private final TextView textView;
    /**
     * -1 matches none of the states, so the constructor's setState(STATE_PULL) is not skipped and
     * sets the first text.
     */
    private int state = -1;

    public VideoAnthologyPullRefreshView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = DimenUtil.dpToPx(16f);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(0x99FFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(6f);
        addView(textView, lp);
        setState(STATE_PULL);
    }

    /** The height the header needs to be pulled to refresh, in px. */
    public int getRefreshHeight() {
        // Computed on each call rather than stored.
        return DimenUtil.dpToPx(48f);
    }

    public void setState(int newState) {
        // Skipping repeats avoids resetting the text and visibility on every move event of a drag.
        if (state == newState) {
            return;
        }
        state = newState;
        progress.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
        switch (newState) {
            case STATE_RELEASE:
                textView.setText("释放加载");
                break;
            case STATE_REFRESHING:
                textView.setText("加载中");
                break;
            case STATE_PULL:
            // Any unknown value shows the pull text, though state still stores that value.
            default:
                textView.setText("下拉加载");
                break;
        }
    }

    public int getState() {
        return state;
    }
}
