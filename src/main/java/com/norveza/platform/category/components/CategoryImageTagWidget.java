/*
 * Builds a fixed-height, full-width row with a square category icon on the left and a single-line
 * name to its right, sized from TemplateStyle keys with dp defaults when a key is absent. The
 * constructor creates both children, setData fills them from a CategoryImageTagItem, and
 * onSkinUpdate paints a rounded background and the text color. The widget registers itself with
 * ViewAttachRegistry only while it is attached to a window.
 */
package com.norveza.platform.category.components;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import attach.ViewAttachRegistry;
import b60.SkinAware;

import com.bravadex.android.template.core.TemplateStyle;
import com.bravadex.android.templates.components.DimenUtils;
import com.bririlin.browser.R;
import com.norveza.platform.category.data.CategoryTag;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

public class CategoryImageTagWidget extends RelativeLayout implements SkinAware {
    private ImageWidget iconView;
    private TextWidget textView;
    /**
     * Kept so that onSkinUpdate can read the background color id again on every skin change.
     */
    private final TemplateStyle config;

    public CategoryImageTagWidget(Context context, TemplateStyle config) {
        super(context);
        this.config = config;

        // 获取配置高度，使用 DimenUtils 转换
        int height = config.getInt("item_height", 50);

        // The row height is item_height in dp, 50 by default, converted to pixels.
        LayoutParams rootParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) DimenUtils.dpToPx(context, height)
        );
        setLayoutParams(rootParams);

        // 创建图标 - 使用 ImageWidget
        iconView = new ImageWidget(context);
        iconView.setNeedMask(false);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The text's RIGHT_OF rule refers to this id, so it must be set before the text params are
        // built.
        iconView.setId(R.id.category_img_icon);
        iconView.setDefaultDrawable(R.drawable.category_icon_default);
        int iconSizeDp = config.getInt("image_size", 34);
        int iconSizePx = (int) DimenUtils.dpToPx(context, iconSizeDp);
        // The icon is image_size dp square (34 by default), vertically centered, with a fixed 16
        // dp left margin.
        LayoutParams iconParams = new LayoutParams(iconSizePx, iconSizePx);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.leftMargin = (int) DimenUtils.dpToPx(context, 16);
        addView(iconView, iconParams);

        textView = new TextWidget(context);
        int textSize = config.getInt("text_size", 16);
        // The text_size value, 16 by default, is passed to setAdaptiveTextSize without a dp
        // conversion.
        textView.setAdaptiveTextSize(textSize);
        // The name stays on one line and is cut with an ellipsis at the end when it is wider than
        // the space left.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(
                DensityUtils.dip2px(context, 3),
                0,
                DensityUtils.dip2px(context, 3),
                0
        );

        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        textParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        int paddingDp = config.getInt("image_padding", 14);
        int gapPx = (int) DimenUtils.dpToPx(context, paddingDp);
        // The gap is image_padding dp, 14 by default. With the defaults the text box starts
        // 16+34+14 = 64 dp from the left, and its 3 dp inner padding comes after that.
        textParams.leftMargin = gapPx;
        addView(textView, textParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens after super on attach and is undone before super on detach, so the
        // registry holds the widget only while it is attached.
        ViewAttachRegistry.register(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewAttachRegistry.unregister(getContext(), this);
        super.onDetachedFromWindow();
    }

    /**
     * Both children are overwritten on every call, so the same widget can be rebound to another
     * item.
     */
    public void setData(@NonNull CategoryTag.CategoryImageTagItem data) {
        // 设置图标 - 使用 ImageWidget.setData()
        String itemImg = data.getItemImg();
        iconView.setData(itemImg);

        // 设置文本
        textView.setText(data.getItemName());
    }

    @Override
    public void onSkinUpdate() {
        // The color id falls back to CO9 and is resolved on each skin update, so new resources
        // take effect. The corner radius is 8 dp on all four corners.
        int backgroundColorId = config.getInt("item_background_color_id", R.color.CO9);
        int backgroundColor = getResources().getColor(backgroundColorId);
        int radius = DensityUtils.dip2px(getContext(), 8);
        setBackgroundDrawable(SkinHelper.createRoundRectDrawable(backgroundColor, radius, radius, radius, radius));
        textView.setTextColor(getResources().getColor(R.color.CO1));
    }
}
