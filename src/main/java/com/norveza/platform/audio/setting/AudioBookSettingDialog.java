/*
 * Hosts AudioBookSettingView in a full-screen dialog with a transparent window, where tapping the
 * backdrop closes it. The constructor passes the playback, timer and display listeners straight to
 * the view. The public setters forward speed, timer and show-mode changes to that view. show()
 * also reports an exposure event, adding book details when a ReadBookInfo was given.
 */
package com.norveza.platform.audio.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.audio.player.AudioSettingCallback;
import app.audio.player.PlaybackProgressListener;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.BookStatParams;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;

import locator.ServiceLocator;

public class AudioBookSettingDialog extends Dialog {

    private AudioBookSettingView settingView;
    /**
     * Read only by show() for the exposure extras; it may be null.
     */
    private ReadBookInfo bookInfo;

    public AudioBookSettingDialog(Context context,
                                  ReadBookInfo bookInfo,
                                  PlaybackProgressListener listener,
                                  AudioSettingCallback displayListener,
                                  int timeRun,
                                  SleepTimerPanel.OnTimerSelectedListener timerListener) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        // The content view fills the window (see setLayout below), so closing mostly comes from
        // the click listener on settingView.
        setCanceledOnTouchOutside(true);
        this.bookInfo = bookInfo;
        settingView = new AudioBookSettingView(getContext(), listener, displayListener, timeRun, timerListener);
        setContentView(settingView);
        // A tap anywhere on the full-screen view closes the dialog. Taps inside the panel's sub
        // container go to its own no-op listener instead, so they leave the dialog open.
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Window window = getWindow();
        // getWindow can return null; if so the dialog keeps the theme's window settings.
        if (window != null) {
            // Stable, fullscreen layout lets the content draw under the status bar. The
            // transparent status bar and window background let the screen below show around the
            // panel.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public void setInnerSpeed(float speed) {
        if(settingView != null) {
            settingView.setInnerSpeed(speed);
        }
    }

    /**
     * 设置播放速度变化监听器
     *
     * @param listener 监听器
     */
    public void setOnSpeedChangedListener(AudioSpeedScaleLineView.OnSpeedChangedListener listener) {
        settingView.setOnSpeedChangedListener(listener);
    }

    /**
     * Forwarded unchecked; in the view, mode 0 shows the speed section and any other value shows
     * the timer section.
     */
    public void setShowMode(int mode) {
        settingView.setShowMode(mode);
    }

    public void setSpeed(float speed) {
        if (settingView != null) {
            settingView.setSpeed(speed);
        }
    }

    public void setTimeRun(int timeRun) {
        if (settingView != null) {
            settingView.setTimeRun(timeRun);
        }
    }


    @Override
    public void show() {
        // The event is sent only after super.show() returns normally.
        super.show();
        // With no bookInfo the extras stay null and the event is still tracked.
        Map<String, String> extraData = null;
        if (bookInfo != null) {
            extraData = new HashMap<>();
            extraData.put("book_id", bookInfo.getBookId());
            extraData.put("book_type", BookStatParams.getBookTypeName(bookInfo));
            extraData.put("book_name", bookInfo.getBookName());
        }
        ServiceLocator.get(EventService.class).trackExposure("page_tts_listen_setting", "", "advanced_expo", extraData);
    }


}
