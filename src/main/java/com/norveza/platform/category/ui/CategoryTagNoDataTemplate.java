/*
 * Shows the empty-result card: a fixed empty icon and a tip text from template config, with a
 * built-in message when none is set. While the card is attached to a window it hides the
 * container's footer layout and shows it again on detach, so the footer does not appear under the
 * empty state. The icon size comes from config in dp.
 */
package com.norveza.platform.category.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.category.data.CategoryTagNoData;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.NetImageView;

import attach.ViewAttachRegistry;

/**
 * 无数据提示卡片
 */
public class CategoryTagNoDataTemplate extends BaseTemplate<TemplateContainerData<CategoryTagNoData>> {

    public static final String TEMPLATE_ID = "CategoryNoDataDescription";

    @NonNull
    @Override
    public Object getTemplateId() {
        return TEMPLATE_ID;
    }

    @NonNull
    @Override
    protected TemplateView onCreateTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
        return new CategoryDescriptionView(ViewAttachRegistry.wrap(inflater.getContext()));
    }

    public static class CategoryDescriptionView extends BaseTemplateView {

        private NetImageView iconView;
        private TextView descView;

        public CategoryDescriptionView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            View rootView = LayoutInflater.from(context).inflate(R.layout.category_template_sub_no_data, this, false);
            iconView = rootView.findViewById(R.id.icon_iv);
            descView = rootView.findViewById(R.id.desc_tv);

            // image_size defaults to 120 dp and is converted once here; at 3 pixels per dp, 120
            // becomes 360 pixels for both width and height.
            int imageSize = getTemplateConfig().getInt("image_size", 120);
            iconView.getLayoutParams().width = DensityUtils.dip2px(context, imageSize);
            iconView.getLayoutParams().height = DensityUtils.dip2px(context, imageSize);

            addViewWithPadding(LayoutParams.MATCH_PARENT, rootView, 0, 0, 0, 0);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The footer may be absent, so it is checked before each change.
            if (getContainer().getFooterLayout() != null) {
                getContainer().getFooterLayout().setVisibility(View.GONE);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // The footer is restored before super runs, the reverse of the attach order.
            if (getContainer().getFooterLayout() != null) {
                getContainer().getFooterLayout().setVisibility(View.VISIBLE);
            }
            super.onDetachedFromWindow();
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            CategoryTagNoData description = (CategoryTagNoData) data;
            // The same drawable on every binding; nothing from the bound data is shown.
            iconView.setImageResource(R.drawable.category_empty);
            String emptyTip = getTemplateConfig().getString("empty_tip");
            // A null tip falls back to the built-in text; any non-null value, even an empty one,
            // is shown as given.
            if (emptyTip == null) {
                emptyTip = "当前条件下暂无书籍~";
            }
            descView.setText(emptyTip);
            onSkinUpdate();
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // Unlike the description row, this card takes CO9 in both day and night.
            setBackgroundColor(getResources().getColor(R.color.CO9));
            if (iconView != null) {
                // The filter is fetched anew for the current context on each skin update, so the
                // icon follows theme changes.
                iconView.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
            }
            if (descView != null) {
                descView.setTextColor(getResources().getColor(R.color.CO1));
            }
        }
    }
}
