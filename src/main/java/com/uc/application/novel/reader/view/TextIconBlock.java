/*
 * Rounded block widget with an icon and a description line, inflated from a layout through the
 * skin context. It paints a rounded background from a skin color with 12dp corners. It repaints
 * that background on skin changes while attached, registering for skin events in
 * onAttachedToWindow and unregistering in onDetachedFromWindow. Setters forward text, typeface,
 * style, color, icon, selection and click handling to the inner views, and do nothing when a view
 * is absent.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * 带图标和描述文字的圆角块
 **/
public class TextIconBlock extends ConstraintLayout implements SkinAware {

    private ImageView iconView;
    private TextView descriptionView;
    /**
     * Context from SkinHelper, used for inflation and colors and as the key for both registering
     * and unregistering the skin listener, so the two calls match.
     */
    private Context skinContext;
    private RelativeLayout iconContainer;

    public TextIconBlock(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TextIconBlock(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextIconBlock(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        skinContext = SkinHelper.getSkinContext(context);
        // Inflating with this block as root attaches the layout's children directly to it.
        View view = LayoutInflater.from(skinContext).inflate(R.layout.view_text_icon_block, this);
        iconView = view.findViewById(R.id.iv_icon);
        descriptionView = view.findViewById(R.id.tv_description);
        iconContainer = view.findViewById(R.id.rl_icon);
        // The color is read through the skin context so it follows the active skin.
        int bg_color = skinContext.getResources().getColor(R.color.R_CO_30);
        int bg_color_night = ResourceUtil.sNightBgColor;
        // Corner radius of 12dp converted to pixels for the current density, applied to all four
        // corners.
        int cornerBg = DimenUtil.dpToPx(12.0F);
        setBackground(SkinHelper.createRoundRectDrawable(bg_color, cornerBg, cornerBg, cornerBg, cornerBg));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Tying registration to window attachment means a detached block receives no skin changes.
        SkinHelper.registerSkinListener(skinContext, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SkinHelper.unregisterSkinListener(skinContext, this);
    }

    /**
     * 设置描述文字
     */
    public void setContent(String content) {
        // The view is null if the layout lacks the id; the call is then ignored.
        if (descriptionView != null) {
            descriptionView.setText(content);
        }
    }

    /**
     * 设置描述文字
     */
    public void setContent(@StringRes int localContent) {
        if (descriptionView != null) {
            descriptionView.setText(localContent);
        }
    }

    /**
     * 设置图标
     */
    public void setIcon(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置图标点击事件
     */
    public void setIconClickListener(OnClickListener listener) {
        if (null != iconContainer) {
            // The listener goes on the container around the icon, so taps anywhere in that
            // container are handled.
            iconContainer.setOnClickListener(listener);
        }
    }

    /**
     * 设置图标的选中状态
     */
    public void setIconSelected(boolean selected) {
        if (iconView != null) {
            iconView.setSelected(selected);
        }
    }

    @Override
    public void onSkinChanged() {
        // Rebuilds the same drawable as initView, reading the color again so it matches the skin
        // just applied.
        int bg_color = skinContext.getResources().getColor(R.color.R_CO_30);
        int bg_color_night = ResourceUtil.sNightBgColor;
        int cornerBg = DimenUtil.dpToPx(12.0F);
        setBackground(SkinHelper.createRoundRectDrawable(bg_color, cornerBg, cornerBg, cornerBg, cornerBg));
    }

    /**
     * 支持style 样式
     */
    public void setTextAppearance(@StyleRes int style) {
        if (null != descriptionView) {
            // TextView.setTextAppearance(int) requires API level 23 or higher.
            descriptionView.setTextAppearance(style);
        }
    }

    /**
     * 设置字体颜色
     */
    public void setTextColor(@ColorInt int textColor) {
        if (null != descriptionView) {
            descriptionView.setTextColor(textColor);
        }
    }

    /**
     * 设置自定义字体
     */
    public void setTypeface(Typeface typeface) {
        if (null != descriptionView) {
            descriptionView.setTypeface(typeface);
        }
    }
}
