/*
 * Hosts the rendered subtitle and sets its size, position and style from the stored settings in
 * StoreBundle and the player's display status. ensureSubtitleView builds the controller on first
 * use by setSubtitleText or showSampleSubtitle. Most setters do nothing before that, and after
 * release the next text builds a new controller. While a sample shows, real text is only
 * remembered and replayed by hideSampleSubtitle.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.VideoSubtitleSettingPanel;
import com.alrivik.feature.video.player.state.MediaPlayerStateData.DisplayStatus;
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo;
import app.folding.LargeScreenHelper;
import dimen.DimenUtils;

import java.util.Objects;

import subtitlesetting.StoreBundle;

public class VideoSubtitleContainerView extends FrameLayout {
    private SubtitleViewController subtitleView;
    private final int edgePadding = DimenUtils.dpToPx(4f);
    private boolean sampleShowing = false;
    private String sampleText = "";
    /**
     * Last real text and flag, kept while a sample covers them so hideSampleSubtitle can pass them
     * back to setSubtitleText.
     */
    private String currentText = "";
    private boolean currentFlag = false;
    private DisplayStatus displayStatus;

    /**
     * True when the last size given to updateNarrowView was taller than wide, which changes the
     * size computeTextSize picks.
     */
    private boolean narrowView = false;

    public VideoSubtitleContainerView(@NonNull Context context) {
        super(context);
    }

    public VideoSubtitleContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSubtitleContainerView(@NonNull Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the controller once, attaches it to this view and applies the stored size, position
     * fraction and style.
     */
    private void ensureSubtitleView() {
        if (subtitleView == null) {
            setPadding(edgePadding, 0, edgePadding, 0);
            subtitleView = new SubtitleViewController(getContext());
            subtitleView.attachTo(this);
            VideoSubtitleSettingInfo settingInfo = StoreBundle.getInstance().getSettingInfo();
            float textSize = computeTextSize(settingInfo.textSize);
            subtitleView.setTextSize(textSize);
            subtitleView.setBottomPaddingFraction(settingInfo.textPosition);
            subtitleView.setStyle(settingInfo.textAlpha, settingInfo.textColor);
        }
    }

    /**
     * Full screen uses the minor size only when portrait and not narrow. FloatingLittle scales by
     * this view's share of the screen width. Any other status, including none yet, uses the minor
     * size, and large screens then multiply by 1.5. Example in FloatingLittle with narrowView
     * true: size 18 in a 540 px view on a 1080 px screen gives 9, or 13.5 on a large screen.
     */
    private float computeTextSize(int textSize) {
        float textSizeNew = textSize;
        // getContext() must be an Activity, or this cast throws.
        boolean mIsScreenPortrait = ScreenHelper.screenInfo.isScreenPortrait((Activity) getContext());
        if (displayStatus == DisplayStatus.FullScreen) {
            if (mIsScreenPortrait && !narrowView) {
                textSizeNew = StoreBundle.getInstance().getSettingInfo().getMinorTextSize(textSize);
            } else {
                textSizeNew = textSize;
            }
        } else if (displayStatus == DisplayStatus.FloatingLittle) {
            int minSize = (narrowView ? textSize :  StoreBundle.getInstance().getSettingInfo().getMinorTextSize(textSize));
            textSizeNew = (float) (minSize * getWidth()) / ScreenHelper.screenInfo.getScreenWidth();
        } else {
            textSizeNew = StoreBundle.getInstance().getSettingInfo().getMinorTextSize(textSize);
        }
        if (LargeScreenHelper.isLargeScreen(getContext())) {
            textSizeNew *= 1.5f;
        }
        Objects.toString(displayStatus);
        return textSizeNew;
    }

    public void showSampleSubtitle(boolean multiline) {
        sampleShowing = true;
        ensureSubtitleView();

        boolean portrait = ScreenHelper.screenInfo.isScreenPortrait((Activity) getContext());
        int topPadding = 0;
        int bottomPadding = 0;
        if (portrait) {
            // Portrait reserves the panel height plus 20 dp at the bottom and sets the bottom
            // fraction to 0. Landscape reserves the panel width at the right instead.
            bottomPadding += VideoSubtitleSettingPanel.PANEL_HEIGHT + DimenUtils.dpToPx(20f);
        }
        int rightPadding = portrait ? edgePadding : VideoSubtitleSettingPanel.PANEL_WIDTH + edgePadding;
        setPadding(edgePadding, topPadding, rightPadding, bottomPadding);
        if (portrait) {
            subtitleView.setBottomPaddingFraction(0);
        }
        sampleText = multiline ? "我是示例字幕样式\nI am sample subtitle style" : "我是示例字幕样式";

        subtitleView.renderText(sampleText);
    }

    public void hideSampleSubtitle() {
        // Relies on the controller created by the earlier showSampleSubtitle call.
        sampleShowing = false;
        setPadding(edgePadding, 0, edgePadding, 0);
        subtitleView.setBottomPaddingFraction(StoreBundle.getInstance().getSettingInfo().textPosition);
        setSubtitleText(currentText, currentFlag);
    }

    public void release(){
        if(subtitleView != null){
            subtitleView.detach();
            subtitleView = null;
        }
    }

    public void refreshStyle() {
        if (subtitleView != null) {
            VideoSubtitleSettingInfo settingInfo = StoreBundle.getInstance().getSettingInfo();
            float textSize = computeTextSize(settingInfo.textSize);

            subtitleView.setTextSize(textSize);
            // During a portrait sample the bottom fraction stays at the 0 set by
            // showSampleSubtitle, so only landscape restores the stored position.
            if (sampleShowing) {
                boolean portrait = ScreenHelper.screenInfo.isScreenPortrait((Activity) getContext());
                if (!portrait) {
                    subtitleView.setBottomPaddingFraction(settingInfo.textPosition);
                }
            }
            subtitleView.setStyle(settingInfo.textAlpha, settingInfo.textColor);
        }
    }

    public void updateNarrowView(int width, int height) {
        // Only records the shape; the new size takes effect at the next refresh.
        narrowView = width < height;
    }

    public void setSampleStyle(boolean multiline) {
        sampleText = multiline ? "我是示例字幕样式\nI am sample subtitle style" : "我是示例字幕样式";
        subtitleView.renderText(sampleText);
    }

    public void setSubtitleText(String text, boolean flag) {
        currentText = text;
        currentFlag = flag;
        // While a sample shows, the text is only stored and rendered later by hideSampleSubtitle.
        if (sampleShowing) {
            return;
        }
        ensureSubtitleView();
        subtitleView.renderText(text);
    }

    public void setTextAlpha(float alpha) {
        if (subtitleView != null) {
            // setStyle needs both values, so the stored colour is reused with the new alpha;
            // setTextColor does the same with the stored alpha.
            subtitleView.setStyle(alpha, StoreBundle.getInstance().getSettingInfo().textColor);
        }
    }

    public void setTextColor(int color) {
        if (subtitleView != null) {
            subtitleView.setStyle(StoreBundle.getInstance().getSettingInfo().textAlpha, color);
        }
    }

    public void setBottomPadding(float bottomPadding) {
        if (subtitleView != null) {
            subtitleView.setBottomPaddingFraction(bottomPadding);
        }
    }

    public void setTextSize(int textSize) {
        if (subtitleView != null) {
            // A two-line sample is rendered again before the new size is applied.
            if(sampleText.contains("\n")){
                subtitleView.renderText(sampleText);
            }
            float textSizeRendered = computeTextSize(textSize);
            subtitleView.setTextSize(textSizeRendered);
        }
    }

    public void refreshTextSize() {
        if (subtitleView != null) {
            float textSize = StoreBundle.getInstance().getSettingInfo().textSize;
            float textSizeRendered = computeTextSize((int) textSize);
            subtitleView.setTextSize(textSizeRendered);
        }
    }

    public void setVisible(boolean visible) {
        if (subtitleView == null) {
            return;
        }
        if (visible) {
            subtitleView.show();
        } else {
            subtitleView.hide();
        }
    }

    public void setDisplayStatus(DisplayStatus displayStatus) {
        DisplayStatus lastDisplayStatus = this.displayStatus;
        this.displayStatus = displayStatus;

        // Entering FloatingLittle posts the refresh 300 ms later, because the size there reads
        // getWidth(). Any other transition refreshes at once.
        if (this.displayStatus == DisplayStatus.FloatingLittle && lastDisplayStatus != DisplayStatus.FloatingLittle) {
            postDelayed(this::refreshTextSize, 300L);
        } else {
            refreshTextSize();
        }
    }
}
