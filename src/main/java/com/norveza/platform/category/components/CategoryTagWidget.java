/*
 * A text-only counterpart of CategoryImageTagWidget: a full-width row item_height dp tall (42 by
 * default) with the item name centered on one line. setData writes only the name, and onSkinUpdate
 * sets a rounded background and text color from the same config key and color resources as the
 * image row.
 */
package com.norveza.platform.category.components;

import android.content.Context;
import android.text.TextUtils;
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
import com.norveza.platform.widgets.TextWidget;

public class CategoryTagWidget extends RelativeLayout implements SkinAware {
    private TextWidget textView;
    /**
     * Read again on every skin update for the background color id.
     */
    private final TemplateStyle config;

    public CategoryTagWidget(Context context, TemplateStyle config) {
        super(context);
        this.config = config;

        // 获取配置高度，使用 DimenUtils 转换
        int height = config.getInt("item_height", 42);

        LayoutParams rootParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) DimenUtils.dpToPx(context, height)
        );
        setLayoutParams(rootParams);

        textView = new TextWidget(context);

        // The default here is 15, not the 16 used by the image row, and the value goes to
        // setAdaptiveTextSize unconverted.
        int textSize = config.getInt("text_size", 15);
        textView.setAdaptiveTextSize(textSize);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // 5 dp of padding on the left and right only, with none on the top or bottom.
        textView.setPadding(
                DensityUtils.dip2px(context, 5),
                0,
                DensityUtils.dip2px(context, 5),
                0
        );

        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textView, textParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The widget is held by the registry only between attach and detach.
        ViewAttachRegistry.register(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewAttachRegistry.unregister(getContext(), this);
        super.onDetachedFromWindow();
    }

    /**
     * Takes the same item type as the image row but reads only its name.
     */
    public void setData(@NonNull CategoryTag.CategoryImageTagItem data) {
        textView.setText(data.getItemName());
    }

    @Override
    public void onSkinUpdate() {
        // 计算圆角半径并创建圆角背景
        int backgroundColorId = config.getInt("item_background_color_id", R.color.CO9);
        // Without a config value the color falls back to CO9; the same 8 dp radius is used for
        // every corner.
        int backgroundColor = getResources().getColor(backgroundColorId);
        int radius = DensityUtils.dip2px(getContext(), 8);
        setBackgroundDrawable(SkinHelper.createRoundRectDrawable(backgroundColor, radius, radius, radius, radius));
        textView.setTextColor(getResources().getColor(R.color.CO1));
    }
}
