/*
 * Header card for a settings list. It inflates a layout with a close icon, a title, a subtitle and
 * a set-default button, then adds that layout at a fixed height taken from a dimension resource.
 * applyTheme colors the texts and builds rounded ShapeDrawable backgrounds: 8dp corners for the
 * button and 10dp for the whole view. The view acts as its own HeaderViewProvider, and callers
 * attach click handling through the two setters.
 */
package com.alrivik.feature.defaultbrowser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import header.HeaderViewProvider;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class DefaultBrowserHeaderView extends FrameLayout implements HeaderViewProvider {

    private View headerLayout;
    private ImageView leftIcon;
    private TextView titleView;
    private TextView subTitleView;
    private TextView settingButton;

    public DefaultBrowserHeaderView(@NonNull Context context) {
        this(context,null);
    }

    public DefaultBrowserHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DefaultBrowserHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with no parent leaves the layout root's own layout attributes unused, so the
        // params below set its size: match parent for width, the dimension resource for height.
        headerLayout = inflate(getContext(),R.layout.layout_default_browser_setting_header,null);
        leftIcon = headerLayout.findViewById(R.id.item_left_icon);
        titleView = headerLayout.findViewById(R.id.item_title);
        subTitleView = headerLayout.findViewById(R.id.item_sub_title);
        settingButton = headerLayout.findViewById(R.id.btn_set_default_browser);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) ResourceUtil.getDimension(R.dimen.default_browser_header_height)
        );
        addView(headerLayout,params);
        // Called once here so the view is colored before first display. Each later call builds
        // fresh drawables.
        applyTheme();
    }

    public void applyTheme() {
        leftIcon.setImageDrawable(ResourceUtil.getDrawable("window-close.svg"));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subTitleView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        // Button text stays white in every theme, against the theme-colored button fill.
        settingButton.setTextColor(Color.WHITE);
        // 按钮圆角背景
        float buttonRadius = ResourceUtil.convertDipToPixels(getContext(), 8.0F);
        // Eight radii give x and y for each of the four corners. Null inset and inner radii make a
        // solid filled shape.
        RoundRectShape buttonShape = new RoundRectShape(new float[]{buttonRadius, buttonRadius, buttonRadius, buttonRadius,
                buttonRadius, buttonRadius, buttonRadius, buttonRadius}, null, null);
        ShapeDrawable buttonDrawable = new ShapeDrawable(buttonShape);
        buttonDrawable.getPaint().setColor(ResourceUtil.getColor("default_purpleblue"));
        buttonDrawable.getPaint().setAntiAlias(true);
        settingButton.setBackground(buttonDrawable);
        // 整体圆角背景
        float backgroundRadius = ResourceUtil.convertDipToPixels(getContext(), 10.0F);
        RoundRectShape backgroundShape = new RoundRectShape(new float[]{backgroundRadius, backgroundRadius, backgroundRadius,
                backgroundRadius, backgroundRadius, backgroundRadius, backgroundRadius, backgroundRadius}, null, null);
        ShapeDrawable backgroundDrawable = new ShapeDrawable(backgroundShape);
        backgroundDrawable.getPaint().setColor(ResourceUtil.getColor("common_setting_line_bg"));
        backgroundDrawable.getPaint().setAntiAlias(true);
        setBackground(backgroundDrawable);
    }

    @Override
    public View getHeaderView() {
        // Returns the frame itself, not the inflated layout, so the rounded background set on this
        // view is included.
        return this;
    }

    /**
     * A null listener is ignored, which leaves any earlier listener attached. The same holds for
     * the setting button below.
     */
    public void setCloseListener(OnClickListener listener) {
        if (listener != null) {
            leftIcon.setOnClickListener(listener);
        }
    }

    public void setSettingButtonListener(OnClickListener listener) {
        if (listener != null) {
            settingButton.setOnClickListener(listener);
        }
    }
}
