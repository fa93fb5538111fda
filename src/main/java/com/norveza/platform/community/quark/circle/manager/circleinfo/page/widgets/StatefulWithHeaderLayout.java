/*
 * Builds a page shell in code: a vertical LinearLayout with a 60dp title bar above a
 * StatefulLayout that takes the rest of the height. The title bar is a RelativeLayout holding a
 * 24dp back icon and a bold 18dp title. The icon sits 20dp from the left and is vertically
 * centered, and the title is centered in the bar. Callers put their page into the StatefulLayout
 * with setContentView and switch between loading, error and normal states through the delegating
 * show and dismiss methods. onSkinUpdate sets the colors once at construction and again on skin
 * changes while the layout is attached.
 */
package com.norveza.platform.community.quark.circle.manager.circleinfo.page.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import stateview.StateView;

public class StatefulWithHeaderLayout extends LinearLayout implements SkinAware {

    private RelativeLayout titleBar;

    private ImageView backButton;

    private TextView titleText;

    private StatefulLayout stateLayout;

    public StatefulWithHeaderLayout(Context context) {
        this(context, null);
    }

    public StatefulWithHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatefulWithHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Order matters here: the title bar is added first, so the state layout sits below it.
        setOrientation(VERTICAL);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 60));
        titleBar = new RelativeLayout(context);
        addView(titleBar, layoutParams);

        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.icon_actionbar_back);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 24), DensityUtils.dip2px(context, 24));
        btnParams.leftMargin = DensityUtils.dip2px(context, 20);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(backButton, btnParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // 加粗字体
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams btnParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, btnParams1);

        stateLayout = new StatefulLayout(context);
        // A MATCH_PARENT height after a fixed 60dp sibling fills the space left below the title
        // bar.
        addView(stateLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Colors are applied here because the skin listener is registered only on attach.
        onSkinUpdate();
    }

    /**
     * Returns the RelativeLayout created in the constructor, typed as View.
     */
    public View getTitleBarContainer() {
        return titleBar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void dismissLoadingDialog() {
        stateLayout.dismissLoadingDialog();
    }

    public void showErrorView() {
        stateLayout.showErrorView();
    }

    public void showLoadingDialog() {
        stateLayout.showLoadingDialog();
    }

    public void showLoadingView() {
        stateLayout.showLoadingView();
    }

    public void showNormalView() {
        stateLayout.showNormalView();
    }

    /**
     * Adds the content as a child of the state layout, keeping its own layout params if it has
     * them and otherwise filling the layout. Each call adds another child and none are removed.
     */
    public void setContentView(View contentView) {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        ViewGroup.LayoutParams pageParam = params;
        if (pageParam == null) {
            pageParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        stateLayout.addView(contentView, pageParam);
    }

    public void setOnBackClickListener(OnClickListener clickListener) {
        backButton.setOnClickListener(clickListener);
    }

    /**
     * Passes the listener to the state layout's setOnStateViewCallback; StatefulLayout decides
     * when it fires.
     */
    public void setRetryCallback(StatefulLayout.OnRetryListener stateViewCallback) {
        stateLayout.setOnStateViewCallback(stateViewCallback);
    }

    public void setStateView(StateView stateView) {
        stateLayout.setStateView(stateView);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void onSkinUpdate() {
        int titleTextColor = getContext().getResources().getColor(R.color.CO1);
        titleText.setTextColor(titleTextColor);

        int fontColor = getContext().getResources().getColor(R.color.CO1);
        // Tints the back icon with the same CO1 color as the title text.
        backButton.setColorFilter(fontColor);

        // The title bar background uses CO8, and the content area beneath it uses CO9.
        int dividerColor = getContext().getResources().getColor(R.color.CO8);
        titleBar.setBackgroundColor(dividerColor);

        int backgroundColor = getContext().getResources().getColor(R.color.CO9);
        stateLayout.setBackgroundColor(backgroundColor);
    }
}
