/*
 * Seek bar with tappable indicator icons on each side, inflated from a layout. Side icons and
 * their containers are chosen by a position code, and all progress calls pass through to the inner
 * QuarkSeekBar. The percent helpers convert between 0–100 values and the bar's own maximum.
 */
package com.uc.application.novel.reader.view.seekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;

import seek.SeekBarChangeListener;

public class QuarkIndicatorSeekBar extends ConstraintLayout {

    private Context context;

    private ImageView leftIcon, rightIcon;
    private ConstraintLayout leftContainer, rightContainer;
    private QuarkSeekBar seekBar;

    public QuarkIndicatorSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public QuarkIndicatorSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attributes and default style 0, so every
     * construction path inflates the layout and looks up the views.
     */
    public QuarkIndicatorSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_quark_novel_seek_bar, this);
        leftIcon = view.findViewById(R.id.iv_sb_quark_left);
        rightIcon = view.findViewById(R.id.iv_sb_quark_right);
        leftContainer = view.findViewById(R.id.cl_sb_quark_left);
        rightContainer = view.findViewById(R.id.cl_sb_quark_right);
        seekBar = view.findViewById(R.id.sb_novel);
    }

    public void reset() {
        // Reapplies the inner bar's skin colors, for use after a skin change.
        seekBar.applySkinColors();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


    }

    public void setLeftIconOnClickListener(OnClickListener listener) {
        // The listener is set on the container around the left icon, so taps anywhere in it count.
        leftContainer.setOnClickListener(listener);
    }

    public void setRightIconOnClickListener(OnClickListener listener) {
        rightContainer.setOnClickListener(listener);
    }

    // position: 0 两侧, 1 右侧, 2 左侧
    public void setIndicatorVisibility(int position, int visible) {
        // The visible argument goes straight to setVisibility, so it should be View.VISIBLE,
        // INVISIBLE or GONE; unknown positions do nothing.
        switch (position) {
            case 2:
                leftContainer.setVisibility(visible);
                break;
            case 1:
                rightContainer.setVisibility(visible);
                break;
            case 0:
                leftContainer.setVisibility(visible);
                rightContainer.setVisibility(visible);
                break;
            default:
                break;
        }
    }

    // position: 1 右侧, 2 左侧
    public void setIndicatorIcon(int position, Drawable drawable) {
        // Position 0 is not handled here, so each side's icon needs its own call.
        switch (position) {
            case 2:
                leftIcon.setImageDrawable(drawable);
                break;
            case 1:
                rightIcon.setImageDrawable(drawable);
                break;
            default:
                break;
        }
    }

    /* SeekBar相关接口 */

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener){
        seekBar.setOnSeekChangeListener(listener);
    }

    public void setMaxProgress(int max) {
        seekBar.setMaxProgress(max);
    }

    public int getMaxProgress() {
        return seekBar.getMaxProgress();
    }

    /**
     * 设置进度
     */
    public void setPercent(int percent) {
        // Scales a percentage to the bar's range: with max 200 and percent 30, progress becomes
        // 200 * 30 / 100f = 60.0.
        seekBar.setProgress(seekBar.getMaxProgress() * percent / 100f);
    }

    public float getPercent() {
        // Returns a fraction from 0 to 1, not a percent: progress 60 of max 200 gives 0.3; a max
        // of 0 gives NaN or infinity through float division.
        return (float)seekBar.getProgress() / (float)seekBar.getMaxProgress();
    }

    public int getProgress() {
        // Reads the inner bar's int progress, while setProgress below takes a float.
        return seekBar.getProgress();
    }

    public void setProgress(float progress) {
        seekBar.setProgress(progress);
    }
}
