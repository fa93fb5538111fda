/*
 * Drives a sleep-timer option panel inside a view supplied by the caller. It looks up five minute
 * presets, a stop-now option and a chapter switch, and for each recognised value it highlights one
 * of them. A choice is held as one int: seconds for a preset (600, 900, 1800, 3600 or 5400), -1
 * for the stop-now option and -2 for the chapter switch. That same value drives updateSelection,
 * the playback controller, the status display and the optional selection callback. Taps do nothing
 * until both setTimerController and setTimerDisplayListener have been called, and setTimerSeconds
 * lets the owner push an outside change back into the highlight.
 */
package com.norveza.platform.audio.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;

import app.audio.player.PlaybackProgressListener;
import app.audio.player.StatusListener;

/**
 * Registered as the one click listener for every option image and the switch, so onClick tells
 * them apart by view id; the text views get no listener and are only recoloured.
 */
public class SleepTimerPanel implements View.OnClickListener {

    private Context context;
    private View rootView;
    private TextView tenStopText;
    private ImageView tenStopImage;
    private TextView fifteenStopText;
    private ImageView fifteenStopImage;
    private TextView thirtyStopText;
    private ImageView thirtyStopImage;
    private TextView sixtyStopText;
    private ImageView sixtyStopImage;
    private TextView ninetyStopText;
    private ImageView ninetyStopImage;
    private ImageView nowStopText;
    private ImageView nowStopImage;
    private NewNovelToggleButton chapterSwitch;
    /**
     * Last value stored by updateSelection: seconds for a preset, -1 or -2. It starts as the
     * constructor argument and is kept even when it matches no option.
     */
    private int timerSeconds = 0;
    /**
     * Receives each choice. Presets arrive through onProgress with the seconds as both arguments,
     * and the stop-now and chapter choices arrive through onStateChanged with -1 or -2. It stays
     * null until setTimerController is called, and while it is null onClick ignores every tap.
     */
    private PlaybackProgressListener timerController;
    /**
     * Given a label plus the same int for each choice; with timerController it must be set before
     * any tap is handled.
     */
    private StatusListener timerDisplayListener;
    /**
     * Optional; it is null-checked before every call, so the panel works without it.
     */
    private OnTimerSelectedListener timerListener;

    /**
     * The image views and the switch are dereferenced at once to attach this listener, so the
     * layout must contain those ids. The selection callback may be null.
     */
    public SleepTimerPanel(@NonNull Context context, View contentView,
                           int timerSeconds, OnTimerSelectedListener timerListener) {
        this.context = context;
        this.rootView = contentView;
        this.timerSeconds = timerSeconds;
        this.timerListener = timerListener;

        // Held as an ImageView and, like nowStopImage, only marked selected in updateSelection
        // rather than recoloured.
        nowStopText = contentView.findViewById(R.id.voice_now_stop_text);
        nowStopImage = contentView.findViewById(R.id.voice_now_stop_image);
        nowStopImage.setOnClickListener(this);

        tenStopText = contentView.findViewById(R.id.voice_ten_stop_text);
        tenStopImage = contentView.findViewById(R.id.voice_ten_stop_image);
        tenStopImage.setOnClickListener(this);

        fifteenStopText = contentView.findViewById(R.id.voice_fifteen_stop_text);
        fifteenStopImage = contentView.findViewById(R.id.voice_fifteen_stop_image);
        fifteenStopImage.setOnClickListener(this);

        thirtyStopText = contentView.findViewById(R.id.voice_thirty_stop_text);
        thirtyStopImage = contentView.findViewById(R.id.voice_thirty_stop_image);
        thirtyStopImage.setOnClickListener(this);

        sixtyStopText = contentView.findViewById(R.id.voice_sixty_stop_text);
        sixtyStopImage = contentView.findViewById(R.id.voice_sixty_stop_image);
        sixtyStopImage.setOnClickListener(this);

        ninetyStopText = contentView.findViewById(R.id.voice_ninety_stop_text);
        ninetyStopImage = contentView.findViewById(R.id.voice_ninety_stop_image);
        ninetyStopImage.setOnClickListener(this);

        chapterSwitch = contentView.findViewById(R.id.voice_timer_chapter_switch);
        chapterSwitch.setOnClickListener(this);

        // Applies the starting highlight only; no controller, display or callback is told about
        // it.
        updateSelection(timerSeconds);
    }

    /**
     * Both colours are resolved from resources on every call. Each branch sets every option: the
     * matching preset text gets the selected colour and its image is selected, while the rest
     * revert to the default colour and are unselected. Stop-now and the chapter switch use only
     * the selected state. For example, 1800 selects the thirty-minute text and image and clears
     * the switch. A value that matches no branch, such as 0 or 1200, is still stored but changes
     * nothing on screen.
     */
    private void updateSelection(int curSeconds) {
        int selectedColor = ResourcesCompat.getColor(context.getResources(), R.color.Icon_White, null);
        int defaultColor = ResourcesCompat.getColor(context.getResources(), R.color.Text_Grey2, null);
        // With no root view the call changes nothing, and timerSeconds is left as it was.
        if (rootView != null) {
            timerSeconds = curSeconds;
            if (timerSeconds == 10 * 60) {
                tenStopText.setTextColor(selectedColor);
                fifteenStopText.setTextColor(defaultColor);
                thirtyStopText.setTextColor(defaultColor);
                sixtyStopText.setTextColor(defaultColor);
                ninetyStopText.setTextColor(defaultColor);
                tenStopImage.setSelected(true);
                fifteenStopImage.setSelected(false);
                thirtyStopImage.setSelected(false);
                sixtyStopImage.setSelected(false);
                ninetyStopImage.setSelected(false);
                nowStopImage.setSelected(false);
                nowStopText.setSelected(false);
                chapterSwitch.setSelected(false);
            } else if (timerSeconds == 15 * 60) {
                tenStopText.setTextColor(defaultColor);
                fifteenStopText.setTextColor(selectedColor);
                thirtyStopText.setTextColor(defaultColor);
                sixtyStopText.setTextColor(defaultColor);
                ninetyStopText.setTextColor(defaultColor);
                tenStopImage.setSelected(false);
                fifteenStopImage.setSelected(true);
                thirtyStopImage.setSelected(false);
                sixtyStopImage.setSelected(false);
                ninetyStopImage.setSelected(false);
                nowStopImage.setSelected(false);
                nowStopText.setSelected(false);
                chapterSwitch.setSelected(false);
            } else if (timerSeconds == 30 * 60) {
                tenStopText.setTextColor(defaultColor);
                fifteenStopText.setTextColor(defaultColor);
                thirtyStopText.setTextColor(selectedColor);
                sixtyStopText.setTextColor(defaultColor);
                ninetyStopText.setTextColor(defaultColor);
                tenStopImage.setSelected(false);
                fifteenStopImage.setSelected(false);
                thirtyStopImage.setSelected(true);
                sixtyStopImage.setSelected(false);
                ninetyStopImage.setSelected(false);
                nowStopImage.setSelected(false);
                nowStopText.setSelected(false);
                chapterSwitch.setSelected(false);
            } else if (timerSeconds == 60 * 60) {
                tenStopText.setTextColor(defaultColor);
                fifteenStopText.setTextColor(defaultColor);
                thirtyStopText.setTextColor(defaultColor);
                sixtyStopText.setTextColor(selectedColor);
                ninetyStopText.setTextColor(defaultColor);
                tenStopImage.setSelected(false);
                fifteenStopImage.setSelected(false);
                thirtyStopImage.setSelected(false);
                sixtyStopImage.setSelected(true);
                ninetyStopImage.setSelected(false);
                nowStopImage.setSelected(false);
                nowStopText.setSelected(false);
                chapterSwitch.setSelected(false);
            } else if (timerSeconds == 90 * 60) {
                tenStopText.setTextColor(defaultColor);
                fifteenStopText.setTextColor(defaultColor);
                thirtyStopText.setTextColor(defaultColor);
                sixtyStopText.setTextColor(defaultColor);
                ninetyStopText.setTextColor(selectedColor);
                tenStopImage.setSelected(false);
                fifteenStopImage.setSelected(false);
                thirtyStopImage.setSelected(false);
                sixtyStopImage.setSelected(false);
                ninetyStopImage.setSelected(true);
                nowStopImage.setSelected(false);
                nowStopText.setSelected(false);
                chapterSwitch.setSelected(false);
            } else if (timerSeconds == -1) {
                tenStopText.setTextColor(defaultColor);
                fifteenStopText.setTextColor(defaultColor);
                thirtyStopText.setTextColor(defaultColor);
                sixtyStopText.setTextColor(defaultColor);
                ninetyStopText.setTextColor(defaultColor);
                tenStopImage.setSelected(false);
                fifteenStopImage.setSelected(false);
                thirtyStopImage.setSelected(false);
                sixtyStopImage.setSelected(false);
                ninetyStopImage.setSelected(false);
                nowStopImage.setSelected(true);
                nowStopText.setSelected(true);
                chapterSwitch.setSelected(false);
            } else if (timerSeconds == -2) {
                tenStopText.setTextColor(defaultColor);
                fifteenStopText.setTextColor(defaultColor);
                thirtyStopText.setTextColor(defaultColor);
                sixtyStopText.setTextColor(defaultColor);
                ninetyStopText.setTextColor(defaultColor);
                tenStopImage.setSelected(false);
                fifteenStopImage.setSelected(false);
                thirtyStopImage.setSelected(false);
                sixtyStopImage.setSelected(false);
                ninetyStopImage.setSelected(false);
                nowStopImage.setSelected(false);
                nowStopText.setSelected(false);
                chapterSwitch.setSelected(true);
            }
        }
    }

    /**
     * Must be set, together with the display listener, before taps do anything.
     */
    public void setTimerController(PlaybackProgressListener timerController) {
        this.timerController = timerController;
    }

    /**
     * Stores the value and repaints without notifying any listener, so it can mirror a change made
     * elsewhere without echoing it back.
     */
    public void setTimerSeconds(int timerSeconds) {
        this.timerSeconds = timerSeconds;
        updateSelection(timerSeconds);
    }

    public void setTimerDisplayListener(StatusListener listener) {
        this.timerDisplayListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both are used in every branch, so a tap that comes before either setter is dropped
        // without effect.
        if (timerController == null || timerDisplayListener == null) {
            return;
        }
        int id = v.getId();
        // Each branch follows the same order: tell the controller, repaint, update the status
        // text, then notify the optional callback.
        if (id == R.id.voice_now_stop_image) {
            timerController.onStateChanged(-1, true);
            updateSelection(-1);
            timerDisplayListener.onStatus(context.getResources().getString(R.string.listen_book_timing_title), -1);
            if (timerListener != null) {
                timerListener.onTimerSelected(-1);
            }
        } else if (id == R.id.voice_ten_stop_image) {
            // A preset passes its duration in seconds twice. For example, the ten-minute option
            // sends onProgress(600, 600), shows the number 10 with a minutes suffix and reports
            // 600 to the callback.
            timerController.onProgress(10 * 60, 10 * 60);
            updateSelection(10 * 60);
            timerDisplayListener.onStatus(10 + "分钟", 10 * 60);
            if (timerListener != null) {
                timerListener.onTimerSelected(10 * 60);
            }
        } else if (id == R.id.voice_fifteen_stop_image) {
            timerController.onProgress(15 * 60, 15 * 60);
            updateSelection(15 * 60);
            timerDisplayListener.onStatus(15 + "分钟", 15 * 60);
            if (timerListener != null) {
                timerListener.onTimerSelected(15 * 60);
            }
        } else if (id == R.id.voice_thirty_stop_image) {
            timerController.onProgress(30 * 60, 30 * 60);
            updateSelection(30 * 60);
            timerDisplayListener.onStatus(30 + "分钟", 30 * 60);
            if (timerListener != null) {
                timerListener.onTimerSelected(30 * 60);
            }
        } else if (id == R.id.voice_sixty_stop_image) {
            timerController.onProgress(60 * 60, 60 * 60);
            updateSelection(60 * 60);
            timerDisplayListener.onStatus(60 + "分钟", 60 * 60);
            if (timerListener != null) {
                timerListener.onTimerSelected(60 * 60);
            }
        } else if (id == R.id.voice_ninety_stop_image) {
            timerController.onProgress(90 * 60, 90 * 60);
            updateSelection(90 * 60);
            timerDisplayListener.onStatus(90 + "分钟", 90 * 60);
            if (timerListener != null) {
                timerListener.onTimerSelected(90 * 60);
            }
        } else if (id == R.id.voice_timer_chapter_switch) {
            // The switch toggles on the selected state that updateSelection gave it. When off, it
            // turns chapter mode on with -2; when on, it falls back to -1, the same value the
            // stop-now image sends.
            if (!chapterSwitch.isSelected()) {
                timerController.onStateChanged(-2, false);
                updateSelection(-2);
                if (timerDisplayListener != null) {
                    timerDisplayListener.onStatus(context.getResources().getString(R.string.listen_book_cur_chapter), -2);
                }
                if (timerListener != null) {
                    timerListener.onTimerSelected(-2);
                }
            } else {
                updateSelection(-1);
                timerController.onStateChanged(-1, true);
                if (timerDisplayListener != null) {
                    timerDisplayListener.onStatus(context.getResources().getString(R.string.listen_book_timing_title), -1);
                }
                if (timerListener != null) {
                    timerListener.onTimerSelected(-1);
                }
            }
        }
    }

    /**
     * Reports the same values that updateSelection takes: seconds for a preset, -1 or -2.
     */
    public interface OnTimerSelectedListener {

        void onTimerSelected(int timerSeconds);
    }
}
