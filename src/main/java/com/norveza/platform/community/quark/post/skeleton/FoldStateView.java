/*
 * Shows the footer of a folded comment list as a label plus an icon, in one of four states: load
 * failed, view more, loading and collapsed. Each show method sets the text, the icon and the
 * rotation. Every method except showLoading clears the icon animation, so switching away from
 * loading stops the spin. Colors follow the skin while the view is attached.
 */
package com.norveza.platform.community.quark.post.skeleton;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class FoldStateView extends ConstraintLayout implements SkinAware {

    /**
     * Both views are looked up once after inflation; every show method and applySkin depend on the
     * layout containing tv_state and iv_state.
     */
    private TextView stateText;
    private ImageView stateIcon;

    public FoldStateView(Context context) {
        this(context, null);
    }

    public FoldStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.qk_fold_state_view, this);
        stateText = findViewById(R.id.tv_state);
        stateIcon = findViewById(R.id.iv_state);
    }

    public void showLoadFailed() {
        stateText.setText("加载失败");
        stateIcon.setImageResource(R.drawable.icon_fold_state_refreshing);
        // Rotation is reset because showCollapsed leaves the icon turned 180 degrees.
        stateIcon.setRotation(0);
        stateIcon.clearAnimation();
    }

    public void showViewMore() {
        stateText.setText("查看更多评论");
        stateIcon.setImageResource(R.drawable.icon_fold_state_arrow);
        // Reset here as well, so an arrow left flipped by showCollapsed points the default way
        // again.
        stateIcon.setRotation(0);
        stateIcon.clearAnimation();
    }

    public void showLoading() {
        stateText.setText("加载中");
        stateIcon.setImageResource(R.drawable.icon_fold_state_refreshing);
        stateIcon.setRotation(0);
        // Spins a full turn around the icon's center (0.5 relative on both axes) every 300ms at
        // constant speed and repeats without end, until another show method clears it.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        stateIcon.startAnimation(animation);
    }

    public void showCollapsed() {
        stateText.setText("收起");
        stateIcon.setImageResource(R.drawable.icon_fold_state_arrow);
        // Uses the same arrow as view more, turned 180 degrees.
        stateIcon.setRotation(180);
        stateIcon.clearAnimation();
    }

    /**
     * Returns the label currently shown, which tells callers which of the four states is active.
     */
    public CharSequence getStateText() {
        return stateText.getText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void applySkin() {
        // The icon is tinted with a lighting filter built from CO1, the same color as the label
        // text.
        setBackgroundColor(getContext().getResources().getColor(R.color.CO9));
        int textColor = getContext().getResources().getColor(R.color.CO1);
        stateText.setTextColor(textColor);
        ColorFilter colorFilter = SkinHelper.createLightingFilter(getContext().getResources().getColor(R.color.CO1));
        stateIcon.setColorFilter(colorFilter);
    }
}
