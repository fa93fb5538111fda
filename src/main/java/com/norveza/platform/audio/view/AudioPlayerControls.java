package com.norveza.platform.audio.view;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.view.widget.AudioSettingIconView;

/**
 * 播放控制说明
 */
public class AudioPlayerControls {
    private ObjectAnimator progressAnimator;
    public View progressLayout;
    public CommonSeekBar seekBar;
    private TextView curTimeText;
    private TextView totalTimeText;
    public ImageView playStateButton;
    public ImageView loadingView;
    public ImageView preButton;
    public ImageView nextButton;
    private ImageView backwardButton;
    public ImageView timeButton;
    public TextView timeText;
    public ImageView categoryButton;
    public TextView categoryText;
    private AudioSettingIconView audioSettingIcon;
    private ImageView forwardButton;
    private View rootView;

    public AudioPlayerControls(View view) {
        rootView = view;
        progressLayout = view.findViewById(R.id.play_progress_layout);
        ConstraintLayout playFunctionLayout = view.findViewById(R.id.play_function_content);
        seekBar = view.findViewById(R.id.play_seek);
        curTimeText = view.findViewById(R.id.tv_cur_time);
        totalTimeText = view.findViewById(R.id.tv_total_time);
        preButton = view.findViewById(R.id.play_pre);
        playStateButton = view.findViewById(R.id.play_state);
        loadingView = view.findViewById(R.id.play_loading);
        nextButton = view.findViewById(R.id.play_next);
        forwardButton = view.findViewById(R.id.play_forward);
        backwardButton = view.findViewById(R.id.play_backward);
        timeButton = view.findViewById(R.id.play_time);
        timeText = view.findViewById(R.id.play_time_text);
        categoryButton = view.findViewById(R.id.play_view_category);
        categoryText = view.findViewById(R.id.play_view_category_text);
        audioSettingIcon = view.findViewById(R.id.audio_setting);

        seekBar.setColors(
                Color.parseColor(""),
                0,
                Color.parseColor(""),
                Color.WHITE
        );
        seekBar.setStateListener(new SeekProgressListener(this));
        setCatalogCount(0);

        timeBuilder = new StringBuilder();
    }

    private StringBuilder timeBuilder;

    public void onPlayStateChanged(int newState) {
        if (newState != 3) {
            if (progressAnimator != null) {
                progressAnimator.end();
            }
        }
    }

    public void setProgressTime(int time, int playState) {
        if (time == 0) {
            timeText.setText(timeText.getContext().getString(R.string.listen_book_timing_title));
        } else {
            long curMillis = time * 1000L;
            String retTime;
            if (curMillis < 0) {
                retTime = "";
            } else {
                long totalSecond = (curMillis / 1000);
                timeBuilder.setLength(0);
                String hour = AudioUtils.formatHours(totalSecond);
                String minute = AudioUtils.formatMinutes(totalSecond);
                String second = AudioUtils.formatSeconds(totalSecond);
                if (TextUtils.equals(hour, "00")) {
                    retTime = timeBuilder.append(minute).append(":").append(second).toString();
                } else {
                    try {
                        int hourNum = Integer.parseInt(hour);
                        int minuteNum = Integer.parseInt(minute);
                        minuteNum += hourNum * 60;
                        minute = String.valueOf(minuteNum);
                    } catch (Exception e) {
                        // keep the formatted minutes on parse failure
                    }
                    retTime = timeBuilder.append(minute).append(":").append(second).toString();
                }
            }
            timeText.setText(retTime);
        }
    }

    public void setSkipEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
        backwardButton.setEnabled(enabled);
    }


    public void setControlsClickListener(View.OnClickListener playViewListener) {
        preButton.setOnClickListener(playViewListener);
        playStateButton.setOnClickListener(playViewListener);
        nextButton.setOnClickListener(playViewListener);
        audioSettingIcon.setOnClickListener(playViewListener);
        categoryButton.setOnClickListener(playViewListener);
        categoryText.setOnClickListener(playViewListener);
        timeButton.setOnClickListener(playViewListener);
        timeText.setOnClickListener(playViewListener);
        backwardButton.setOnClickListener(playViewListener);
        forwardButton.setOnClickListener(playViewListener);
    }

    public void updatePlayState(int state) {
        String formatcurrentPlayerState = String.valueOf(state);
        ImageView playButton = playStateButton;
        switch (state) {
            case 0:
                playButton.setImageResource(R.drawable.listen_play_action_selector);
                playButton.setSelected(true);
                break;
            case 1:
                playButton.setImageResource(R.drawable.listen_play_action_selector);
                playButton.setSelected(false);
                break;
            default:
                if (progressAnimator == null
                        || !progressAnimator.isRunning()) {
                    if (progressAnimator != null) {
                        loadingView.setVisibility(View.VISIBLE);
                        progressAnimator.start();
                    }
                }
                break;
        }
    }

    public void setForwardBackwardVisible(boolean shouldShow) {
        final ImageView backward = backwardButton;
        final ImageView forward = forwardButton;
        final ImageView pre = preButton;
        final ImageView next = nextButton;
        if (shouldShow) {
            next.setVisibility(View.GONE);
            pre.setVisibility(View.GONE);
            forward.setVisibility(View.VISIBLE);
            backward.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.VISIBLE);
            pre.setVisibility(View.VISIBLE);
            forward.setVisibility(View.GONE);
            backward.setVisibility(View.GONE);
        }
    }

    public void setTimingText(int remainTime) {
        switch (remainTime) {
            case -1:
                timeText.setText(timeText.getContext().getString(R.string.listen_book_timing_title));
                break;
            case -2:
                timeText.setText(timeText.getContext().getString(R.string.listen_book_cur_chapter));
                break;
            default:
                break;
        }
    }

    public void setDurationText(String currentDuration, String duration) {
        if (totalTimeText != null) {
            totalTimeText.setText(duration);
        }
        if (curTimeText != null) {
            curTimeText.setText(currentDuration);
        }
    }

    public void setCatalogCount(int catalogCount) {
        String text = rootView.getContext().getString(R.string.new_listen_book_view_catalog, catalogCount);
        categoryText.setText(text);
    }

    public void startLoadingAnimation(boolean canPre, boolean canNext) {
        if (progressAnimator == null) {
            progressAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
            progressAnimator.setDuration(1000);
            progressAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setRepeatMode(ObjectAnimator.RESTART);
            progressAnimator.addListener(new PlayLoadingAnimatorListener(this));
        }
        loadingView.setVisibility(View.VISIBLE);
        if (!progressAnimator.isRunning()) {
            progressAnimator.start();
        }
        preButton.setSelected(!canPre);
        nextButton.setSelected(!canNext);
    }

    public static void setCurTimeHighlight(AudioPlayerControls controls, boolean highlight) {
        int color = highlight ? Color.WHITE : Color.parseColor("");
        controls.curTimeText.setTextColor(color);
    }
}
