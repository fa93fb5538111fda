/*
 * Builds a horizontal row of two white text views, with the clock taking all spare width and the
 * battery percentage at the end, and fills both from the system when constructed and on every
 * show. show and hide fade the alpha over FADE_MS and first cancel any running fade; reset jumps
 * straight to hidden. After reset the alpha is 0, so only show makes the view visible again.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.statusbar;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import util.DimenUtil;

/**
 * The status line of the full-screen player, which hides the system status bar: the time and the
 * battery level. It is shown and hidden with the player controls.
 */
public class FullStatusBarView extends LinearLayout {

    private static final long FADE_MS = 200L;

    private final TextView timeView;
    private final TextView batteryView;

    public FullStatusBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DimenUtil.dpToPx(16f);
        setPadding(pad, 0, pad, 0);
        timeView = text(context);
        // Width 0 with weight 1 lets the clock take all spare width and pushes the battery text to
        // the right edge.
        addView(timeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        batteryView = text(context);
        addView(batteryView);
        refresh();
    }

    private static TextView text(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        return view;
    }

    /** Reads the time and the battery level again. */
    public void refresh() {
        timeView.setText(DateFormat.getTimeFormat(getContext()).format(new Date()));
        // A null receiver registers nothing and returns the last sticky battery broadcast, so
        // there is nothing to unregister; the result is null if no broadcast exists yet.
        Intent battery = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The -1 default marks a missing level, which gives empty text. For example, level 45
            // at scale 50 gives 45 * 100 / 50 = 90%. If no broadcast is found, the old text stays.
            batteryView.setText(level >= 0 && scale > 0 ? (level * 100 / scale) + "%" : "");
        }
    }

    public void show() {
        refresh();
        // A fade from hide still running would run its end action and set GONE after this show, so
        // it is cancelled first.
        animate().cancel();
        setVisibility(View.VISIBLE);
        animate().alpha(1f).setDuration(FADE_MS).start();
    }

    public void hide() {
        // Cancelling a running show fade lets this fade start from the current alpha. GONE is set
        // only if the fade ends without being cancelled.
        animate().cancel();
        animate().alpha(0f).setDuration(FADE_MS).withEndAction(() -> setVisibility(View.GONE)).start();
    }

    /** Back to hidden, without animation. */
    public void reset() {
        animate().cancel();
        // With alpha at 0, the next show fades in from nothing.
        setAlpha(0f);
        setVisibility(View.GONE);
    }
}
