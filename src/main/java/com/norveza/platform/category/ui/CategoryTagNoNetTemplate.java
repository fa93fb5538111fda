/*
 * Shows the no-network card with an icon and a retry button. Pressing retry asks the container's
 * repository for a network-only load; on success the container is refreshed with the returned
 * data, otherwise a load-error tip is shown as a toast through AdService. Like the no-data card it
 * hides the container footer while attached and shows it again on detach, and each skin update
 * recolours the icon and rebuilds the button background.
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
import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.category.data.CategoryTagNoNet;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.NetImageView;

import app.service.api.AdService;
import locator.ServiceLocator;
import attach.ViewAttachRegistry;

/**
 * 无网卡片
 */
public class CategoryTagNoNetTemplate extends BaseTemplate<TemplateContainerData<CategoryTagNoNet>> {

    public static final String TEMPLATE_ID = "CategoryNoNet";

    @NonNull
    @Override
    public Object getTemplateId() {
        return TEMPLATE_ID;
    }

    @NonNull
    @Override
    protected TemplateView onCreateTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
        return new CategoryNoNetView(ViewAttachRegistry.wrap(inflater.getContext()));
    }

    public static class CategoryNoNetView extends BaseTemplateView {

        private NetImageView iconView;
        private TextView retryButton;

        public CategoryNoNetView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            View rootView = LayoutInflater.from(context).inflate(R.layout.category_template_sub_no_net, this, false);
            iconView = rootView.findViewById(R.id.icon_iv);
            retryButton = rootView.findViewById(R.id.retry_button);
            retryButton.setOnClickListener(v -> {
                // The result arrives in this callback, and the container is looked up again at
                // that point rather than captured at click time.
                getContainer().getRepository().loadNetOnly(new TemplateCallbacks.LoadCallback() { @Override public void onResult(TemplateResource templateResource) {
                    // Only State.SUCCESS refreshes; every other state takes the error branch.
                    if (templateResource.getState().equals(TemplateResource.State.SUCCESS)) {
                        getContainer().refreshData(
                                templateResource.getData(),
                                false);
                    } else {
                        String tip = getResources().getString(R.string.load_error_tip);
                        // AdService is fetched with get here, not with getOrNull as the
                        // description template does for ImageLoader.
                        ServiceLocator.get(AdService.class).showToast(tip);
                    }
                }});
            });
            addViewWithPadding(LayoutParams.MATCH_PARENT, rootView, 0, 0, 0, 0);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The footer may be absent, so it is checked before hiding it.
            if (getContainer().getFooterLayout() != null) {
                getContainer().getFooterLayout().setVisibility(View.GONE);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // The footer is restored before super runs, mirroring the attach order.
            if (getContainer().getFooterLayout() != null) {
                getContainer().getFooterLayout().setVisibility(View.VISIBLE);
            }
            super.onDetachedFromWindow();
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            CategoryTagNoNet description = (CategoryTagNoNet) data;
            // The bound data is not read; binding only reapplies colours.
            onSkinUpdate();
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            if (iconView != null) {
                iconView.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
            }
            if (retryButton != null) {
                // 6 dp converted once and used for all four corners, e.g. 18 pixels at 3 pixels
                // per dp.
                int cornerRadius = DensityUtils.dip2px(getContext(), 6f);
                // A new drawable is built on each skin update, so the button picks up the current
                // CO10 colour.
                retryButton.setBackgroundDrawable(DrawableUtils2.createRoundRectDrawable(
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        getContext().getResources().getColor(R.color.CO10)));
            }
        }
    }
}
