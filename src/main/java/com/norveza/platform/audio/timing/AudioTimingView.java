/*
 * Builds the sleep timer panel, with rows for stop now, 15, 30, 60 and 120 minutes, and stop at
 * the end of the current chapter. Each row is a text view paired with a selection image. initView
 * inflates and styles the panel, then marks the stored selection through setSelectedState. A click
 * on a row is forwarded to the PlaybackProgressListener, the row is highlighted, and a label with
 * its value is reported to the StatusListener. Callers must set both listeners before clicks have
 * any effect. Callers may also supply an outside icon and label that the stop now and current
 * chapter rows rewrite.
 */
package com.norveza.platform.audio.timing;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;

import app.audio.player.PlaybackProgressListener;
import app.audio.player.StatusListener;

import appconfig.ConfigHelper;

public class AudioTimingView extends FrameLayout implements View.OnClickListener {
    private TextView closeButton;
    private TextView titleView;

    /**
     * Each row field is paired with a selection image below it, and setSelectedState shows only
     * the image for the chosen row.
     */
    private TextView nowStopView;
    private ImageView nowStopSelected;
    private TextView fifteenStopView;
    private ImageView fifteenStopSelected;
    private TextView thirtyStopView;
    private ImageView thirtyStopSelected;
    private TextView sixtyStopView;
    private ImageView sixtyStopSelected;
    private TextView twoSixtyStopView;
    private ImageView twoSixtyStopSelected;
    private TextView currentStopView;
    private ImageView currentStopSelected;
    private View dividingLine;
    private View dividingSecondLine;
    /**
     * Stays null until inflation, and setSelectedState does nothing while it is null.
     */
    private View rootView = null;

    /**
     * onClick does nothing unless both this and playerActionListener are set.
     */
    private StatusListener utActionListener;
    private PlaybackProgressListener playerActionListener;
    /**
     * Holds -1 for stop now, -2 for the current chapter, or a duration in seconds (900, 1800,
     * 3600, 7200); -1 is the starting value.
     */
    private int selectedTime = -1;

    /**
     * Both of these are optional views outside this panel, supplied through setters and checked
     * for null before use.
     */
    private ImageView timeIcon;
    private TextView timeText;

    private View timeRootView;

    public interface OnClickCloseListener {
    }

    public AudioTimingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AudioTimingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioTimingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view, so rootView.findViewById and plain
        // findViewById search the same tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.listen_book_time_task, this, true);

        timeRootView = rootView.findViewById(R.id.voice_time_root_view);
        titleView = findViewById(R.id.voice_timing_title);
        nowStopView = rootView.findViewById(R.id.voice_now_stop);
        nowStopSelected = rootView.findViewById(R.id.voice_now_stop_selected);
        nowStopView.setOnClickListener(this);

        // This cast needs the title's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();

        if (PlatformChecker.isQuarkPlatform()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = AudioUtils.dp2px(getContext(), 30);
        }

        int paddingRight = PlatformChecker.isQuarkPlatform() ? AudioUtils.dp2px(getContext(), 30) : AudioUtils.dp2px(getContext(), 20);
        int paddingLeft = PlatformChecker.isQuarkPlatform() ? AudioUtils.dp2px(getContext(), 30) : AudioUtils.dp2px(getContext(), 20);
        LinearLayout linearLayout = rootView.findViewById(R.id.listen_time_layout);
        linearLayout.setPadding(paddingRight, 0, paddingLeft, 0);

        fifteenStopView = rootView.findViewById(R.id.voice_fifteen_stop);
        fifteenStopSelected = rootView.findViewById(R.id.voice_fifteen_stop_selected);
        fifteenStopView.setOnClickListener(this);
        thirtyStopView = rootView.findViewById(R.id.voice_thirty_stop);
        thirtyStopSelected = rootView.findViewById(R.id.voice_thirty_stop_selected);
        thirtyStopView.setOnClickListener(this);
        sixtyStopView = rootView.findViewById(R.id.voice_sixty_stop);
        sixtyStopSelected = rootView.findViewById(R.id.voice_sixty_stop_selected);
        sixtyStopView.setOnClickListener(this);
        twoSixtyStopView = rootView.findViewById(R.id.voice_2sixty_stop);
        twoSixtyStopSelected = rootView.findViewById(R.id.voice_2sixty_stop_selected);
        twoSixtyStopView.setOnClickListener(this);
        currentStopView = rootView.findViewById(R.id.voice_current_stop);
        currentStopSelected = rootView.findViewById(R.id.voice_current_stop_selected);
        currentStopView.setOnClickListener(this);
        dividingLine = rootView.findViewById(R.id.dividing_line);

        dividingSecondLine = rootView.findViewById(R.id.dividing_second_line);
        // INVISIBLE keeps the line's space, which GONE would remove.
        dividingLine.setVisibility(PlatformChecker.isQuarkPlatform() ? INVISIBLE : VISIBLE);

        closeButton = rootView.findViewById(R.id.listen_close_btn);
        closeButton.setOnClickListener(this);

        // rootView is already set at this point, so with the initial -1 the stop now row starts
        // highlighted.
        setSelectedState(selectedTime);

        int bgCornerRadius = PlatformChecker.isQuarkPlatform() ? DensityUtils.dp2px(getContext(), 20) : DensityUtils.dp2px(getContext(), 10);
        // Night mode is sampled once here, so the background and title colors do not follow later
        // mode changes.
        int bgColor = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO9_1 : R.color.CO9_1);

        timeRootView.setBackground(DrawableUtils2.createRoundedBackground(bgCornerRadius, bgCornerRadius, 0, 0, bgColor));

        //标题文字颜色设置
        int titleTextSize = PlatformChecker.isQuarkPlatform() ? 20 : 18;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        titleView.setTextColor(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        closeButton.setTextColor(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        dividingLine.setBackgroundColor(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO5 : R.color.CO5));
        dividingSecondLine.setBackgroundColor(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO5 : R.color.CO5));
    }

    /**
     * Sets selectedTime and highlights exactly one row when time is 900, 1800, 3600, 7200, -2 or
     * -1. For example, 1800 colors the thirty minute text and shows only its image. For any other
     * value selectedTime is still stored, but no text color or image changes.
     */
    private void setSelectedState(int time) {
        // Colors are resolved on each call, so they follow the night mode value current at the
        // time of the call, unlike the colors set once in initView.
        int selectedColor = getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10);
        int unselectedColor = getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1);

        if (rootView == null) {
            return;
        }
        selectedTime = time;

        if (time == 900) {
            fifteenStopView.setTextColor(selectedColor);
            thirtyStopView.setTextColor(unselectedColor);
            sixtyStopView.setTextColor(unselectedColor);
            twoSixtyStopView.setTextColor(unselectedColor);
            currentStopView.setTextColor(unselectedColor);
            nowStopView.setTextColor(unselectedColor);
            fifteenStopSelected.setVisibility(VISIBLE);

            // The image is reassigned on each selection, using the drawable for the current
            // platform.
            ConfigHelper.setDrawable(fifteenStopSelected, PlatformChecker.isQuarkPlatform() ? R.drawable.qk_audio_item_selected : R.drawable.audio_item_selected);
            thirtyStopSelected.setVisibility(GONE);
            sixtyStopSelected.setVisibility(GONE);
            twoSixtyStopSelected.setVisibility(GONE);
            currentStopSelected.setVisibility(GONE);
            nowStopSelected.setVisibility(GONE);
        } else if (time == 1800) {
            fifteenStopView.setTextColor(unselectedColor);
            thirtyStopView.setTextColor(selectedColor);
            sixtyStopView.setTextColor(unselectedColor);
            twoSixtyStopView.setTextColor(unselectedColor);
            currentStopView.setTextColor(unselectedColor);
            nowStopView.setTextColor(unselectedColor);
            fifteenStopSelected.setVisibility(GONE);
            thirtyStopSelected.setVisibility(VISIBLE);
            ConfigHelper.setDrawable(thirtyStopSelected, PlatformChecker.isQuarkPlatform() ? R.drawable.qk_audio_item_selected : R.drawable.audio_item_selected);
            sixtyStopSelected.setVisibility(GONE);
            twoSixtyStopSelected.setVisibility(GONE);
            currentStopSelected.setVisibility(GONE);
            nowStopSelected.setVisibility(GONE);
        } else if (time == 3600) {
            fifteenStopView.setTextColor(unselectedColor);
            thirtyStopView.setTextColor(unselectedColor);
            sixtyStopView.setTextColor(selectedColor);
            twoSixtyStopView.setTextColor(unselectedColor);
            currentStopView.setTextColor(unselectedColor);
            nowStopView.setTextColor(unselectedColor);
            fifteenStopSelected.setVisibility(GONE);
            thirtyStopSelected.setVisibility(GONE);
            sixtyStopSelected.setVisibility(VISIBLE);
            ConfigHelper.setDrawable(sixtyStopSelected, PlatformChecker.isQuarkPlatform() ? R.drawable.qk_audio_item_selected : R.drawable.audio_item_selected);
            twoSixtyStopSelected.setVisibility(GONE);
            currentStopSelected.setVisibility(GONE);
            nowStopSelected.setVisibility(GONE);
        } else if (time == 7200) {
            fifteenStopView.setTextColor(unselectedColor);
            thirtyStopView.setTextColor(unselectedColor);
            sixtyStopView.setTextColor(unselectedColor);
            twoSixtyStopView.setTextColor(selectedColor);
            currentStopView.setTextColor(unselectedColor);
            nowStopView.setTextColor(unselectedColor);
            fifteenStopSelected.setVisibility(GONE);
            thirtyStopSelected.setVisibility(GONE);
            sixtyStopSelected.setVisibility(GONE);
            twoSixtyStopSelected.setVisibility(VISIBLE);
            ConfigHelper.setDrawable(twoSixtyStopSelected, PlatformChecker.isQuarkPlatform() ? R.drawable.qk_audio_item_selected : R.drawable.audio_item_selected);
            currentStopSelected.setVisibility(GONE);
            nowStopSelected.setVisibility(GONE);
        } else if (time == -2) {
            fifteenStopView.setTextColor(unselectedColor);
            thirtyStopView.setTextColor(unselectedColor);
            sixtyStopView.setTextColor(unselectedColor);
            twoSixtyStopView.setTextColor(unselectedColor);
            currentStopView.setTextColor(selectedColor);
            nowStopView.setTextColor(unselectedColor);
            fifteenStopSelected.setVisibility(GONE);
            thirtyStopSelected.setVisibility(GONE);
            sixtyStopSelected.setVisibility(GONE);
            twoSixtyStopSelected.setVisibility(GONE);
            currentStopSelected.setVisibility(VISIBLE);
            ConfigHelper.setDrawable(currentStopSelected, PlatformChecker.isQuarkPlatform() ? R.drawable.qk_audio_item_selected : R.drawable.audio_item_selected);
            nowStopSelected.setVisibility(GONE);
        } else if (time == -1) {
            fifteenStopView.setTextColor(unselectedColor);
            thirtyStopView.setTextColor(unselectedColor);
            sixtyStopView.setTextColor(unselectedColor);
            twoSixtyStopView.setTextColor(unselectedColor);
            currentStopView.setTextColor(unselectedColor);
            nowStopView.setTextColor(selectedColor);
            fifteenStopSelected.setVisibility(GONE);
            thirtyStopSelected.setVisibility(GONE);
            sixtyStopSelected.setVisibility(GONE);
            twoSixtyStopSelected.setVisibility(GONE);
            currentStopSelected.setVisibility(GONE);
            nowStopSelected.setVisibility(VISIBLE);
            ConfigHelper.setDrawable(nowStopSelected, PlatformChecker.isQuarkPlatform() ? R.drawable.qk_audio_item_selected : R.drawable.audio_item_selected);
        }
    }

    @Override
    public void onClick(View v) {
        // This guard also covers the close button. Its id matches no branch below, so even with
        // both listeners set a close click changes nothing.
        if (playerActionListener == null || utActionListener == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.voice_now_stop) {
            // Passes -1 and true to the player listener, then resets the outside icon and label to
            // the default timing title.
            playerActionListener.onStateChanged(-1, true);
            if (timeIcon != null) {
                timeIcon.setImageResource(PlatformChecker.isQuarkPlatform() ? R.drawable.qk_listen_timing_icon : R.drawable.listen_timing_icon);
            }
            if (timeText != null) {
                timeText.setText(getResources().getString(R.string.listen_book_timing_title));
            }
            setSelectedState(-1);
            utActionListener.onStatus(getResources().getString(R.string.listen_book_timing_title), -1);
        } else if (i == R.id.voice_fifteen_stop) {
            // Duration rows pass the same seconds value as both arguments, here 15 * 60 = 900, and
            // leave timeIcon and timeText unchanged.
            playerActionListener.onProgress(15 * 60, 15 * 60);
            setSelectedState(15 * 60);
            // The status listener gets a display label together with the same seconds value that
            // was passed to setSelectedState.
            utActionListener.onStatus("15分钟", 15 * 60);
        } else if (i == R.id.voice_thirty_stop) {
            playerActionListener.onProgress(30 * 60, 30 * 60);
            setSelectedState(30 * 60);
            utActionListener.onStatus("30分钟", 30 * 60);
        } else if (i == R.id.voice_sixty_stop) {
            playerActionListener.onProgress(60 * 60, 60 * 60);
            setSelectedState(60 * 60);
            utActionListener.onStatus("60分钟", 60 * 60);
        } else if (i == R.id.voice_2sixty_stop) {
            playerActionListener.onProgress(120 * 60, 120 * 60);
            setSelectedState(120 * 60);
            utActionListener.onStatus("120分钟", 120 * 60);
        } else if (i == R.id.voice_current_stop) {
            // Passes -2 and false to the player listener. Only the outside label is updated, and
            // the icon is left unchanged.
            playerActionListener.onStateChanged(-2, false);
            if (timeText != null) {
                timeText.setText(getResources().getString(R.string.listen_book_cur_chapter));
            }
            setSelectedState(-2);
            utActionListener.onStatus(getResources().getString(R.string.listen_book_cur_chapter), -2);
        }
    }

    /**
     * Updates only the highlight and makes no listener calls, so callers can reflect a timer state
     * set elsewhere without triggering a click's callbacks. A value outside the six known ones is
     * stored without any visual change.
     */
    public void setTimeRun(int seconds) {
        selectedTime = seconds;
        setSelectedState(seconds);
    }

    /**
     * Replaces the text of the current chapter row. Its highlight is unchanged.
     */
    public void setVoiceCurrentStopContent(String content) {
        if (currentStopView != null) {
            currentStopView.setText(content);
        }
    }

    /**
     * The icon is changed only when the stop now row is clicked.
     */
    public void setTimeIcon(ImageView timeIcon) {
        this.timeIcon = timeIcon;
    }

    /**
     * This label is rewritten by the stop now and current chapter clicks.
     */
    public void setTimeText(TextView timeText) {
        this.timeText = timeText;
    }

    public void setPlayerActionListener(PlaybackProgressListener playerActionListener) {
        this.playerActionListener = playerActionListener;
    }

    public void setUtActionListener(StatusListener utActionListener) {
        this.utActionListener = utActionListener;
    }

    public void setOnClickCloseListener(OnClickCloseListener listener) {

    }
}
