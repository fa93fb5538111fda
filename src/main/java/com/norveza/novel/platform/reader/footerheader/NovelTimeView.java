/*
 * Shows the current time and rewrites it on every minute tick from BatteryAndTimeInfoManager.
 * While attached it holds one weak entry in the manager's time listener list, and it removes that
 * entry on detach. Attaching the first time view creates the manager and so registers its
 * receivers. The format follows the system 12/24-hour setting, with a localized AM or PM prefix in
 * 12-hour mode.
 */
package com.norveza.novel.platform.reader.footerheader;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 时间显示控件
 *
 */
public class NovelTimeView extends TextView implements BatteryAndTimeInfoManager.TimeListener {

    /**
     * Shared by all instances. SimpleDateFormat is not thread-safe, so every use goes through the
     * synchronized formatNow. The locale is fixed when the class loads.
     */
    private static final SimpleDateFormat TIME_FORMAT_12 = new SimpleDateFormat(
            "hh:mm", Locale.getDefault());
    private static final SimpleDateFormat TIME_FORMAT_24 = new SimpleDateFormat(
            "HH:mm", Locale.getDefault());

    private static synchronized String formatNow(SimpleDateFormat format) {
        return format.format(new Date(System.currentTimeMillis()));
    }

    public NovelTimeView(Context context) {
        super(context);
        setText(getTimeString());
    }

    @Override
    public void onTimeChanged() {
        setText(getTimeString());
    }

    /**
     * Only a system value of exactly 12 selects 12-hour output, for example the PM string followed
     * by 02:05 at 14:05. A missing value or 24 gives 14:05.
     */
    public String getTimeString() {
        String timeStr;
        Context context = getContext();
        String timeSettings = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if (TextUtils.equals(timeSettings, "12")) {
            timeStr = (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM
                    ? context.getResources().getString(R.string.reader_time_am)
                    : context.getResources().getString(R.string.reader_time_pm)).concat(formatNow(TIME_FORMAT_12));
        } else {
            timeStr = formatNow(TIME_FORMAT_24);
        }
        return timeStr;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean exist = false;
        CopyOnWriteArrayList<WeakReference<BatteryAndTimeInfoManager.TimeListener>> timeListeners =
                BatteryAndTimeInfoManager.getInstance().timeListeners;
        // A view can be attached again without detaching from the list, so the scan keeps it to a
        // single entry.
        for (WeakReference<BatteryAndTimeInfoManager.TimeListener> wr : timeListeners) {  // 防止重复添加
            if (wr.get() == this) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            timeListeners.add(new WeakReference<>(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CopyOnWriteArrayList<WeakReference<BatteryAndTimeInfoManager.TimeListener>> timeListeners =
                BatteryAndTimeInfoManager.getInstance().timeListeners;
        // Removing during the loop is allowed because the loop walks a snapshot; only the first
        // matching entry is removed and cleared.
        for (WeakReference<BatteryAndTimeInfoManager.TimeListener> wr : timeListeners) {
            if (wr.get() == this) {
                timeListeners.remove(wr);
                wr.clear();
                break;
            }
        }
    }

    /**
     * Updates the text right away when shown instead of waiting up to a minute for the next tick.
     */
    public void setVisible(boolean show) {
        super.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            setText(getTimeString());
        }
    }

    /**
     * This two-argument form is the constructor layout inflation uses; like the others, it shows
     * the time immediately.
     */
    public NovelTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setText(getTimeString());
    }

    public NovelTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(getTimeString());
    }
}
