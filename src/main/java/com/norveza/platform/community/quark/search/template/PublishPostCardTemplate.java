/*
 * Shows a dismissible tip card in search results that invites the user to publish a post. The
 * constructor inflates the tip layout and wires its taps: the card body logs a click and opens the
 * card's deep link, and the close button hides the view and stores a per-user flag as false. On
 * each bind, setTemplateData reads that flag (default true) and either shows, fills and repaints
 * the card and logs an exposure, or hides it.
 */
package com.norveza.platform.community.quark.search.template;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.search.bean.PublishPostCard;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;

import java.util.Map;

import app.service.api.EventService;
import app.service.api.TrackerService;
import locator.ServiceLocator;

public class PublishPostCardTemplate extends BaseTemplate<TemplateContainerData<PublishPostCard>> {

    @Override
    protected @NonNull TemplateView<PublishPostCard> createTemplateView(@NonNull LayoutInflater inflater,
                                                             ViewGroup parent) {
        return new PublishPostModuleView(parent.getContext());
    }

    @Override
    public @NonNull Object getTemplateType() {
        return "PostPubTipTextTemplate";
    }

    public static class PublishPostModuleView extends BaseTemplateView {

        /**
         * Unlike the tip views, the divider is created in createContentView, and onSkinUpdate uses
         * it without a null check, so createContentView must run before onSkinUpdate.
         */
        private View dividerView;

        private final View tipView;

        private final TextView titleView;

        private final TextView subTitleView;

        private final TextView publishView;

        /**
         * Set only on binds that show the card; when it is null or empty, a tap only logs the
         * click.
         */
        private String deepLink;

        public PublishPostModuleView(Context context) {
            super(context);

            // Inflating with a null parent drops the layout params of the XML root, which is why
            // createContentView sets explicit margin params on tipView.
            tipView = LayoutInflater.from(context).inflate(R.layout.qk_publish_post_tip_card_layout, null);
            titleView = tipView.findViewById(R.id.title);
            subTitleView = tipView.findViewById(R.id.sub_title);
            publishView = tipView.findViewById(R.id.publish);

            // The click is logged on every tap, even when no deep link is set.
            tipView.setOnClickListener(v -> {
                TemplateContainerData<PublishPostCard> templateData = getContainerData();
                Map<String, String> params = templateData != null ? templateData.getStatParams() : null;
                ServiceLocator.getService(EventService.class)
                        .trackClick("page_search", "page_search",
                                "page_search_result_post_guide_clk", params);
                if (!TextUtils.isEmpty(deepLink)) {
                    ServiceLocator.getService(RouterApi.class).openUri(deepLink);
                }
            });

            tipView.findViewById(R.id.close).setOnClickListener(v -> {
                hide();
                // The key joins a fixed prefix with the current user id, so dismissal applies per
                // account; setTemplateData builds the same string and both must stay in sync.
                String key = "show_publish_tip_" + ServiceLocator.getService(AccountManagerApi.class).getUserId();
                // hide() takes effect at once, and the stored false makes later binds for this
                // user take the hide branch.
                SharedPrefsUtil.putBoolean("default_norveza_sp", key, false);
            });
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);

            dividerView = new View(getContext());
            // A 1dp line inset 20dp on each side, the same thickness, inset and CO8 color as the
            // dividers in MixPostListCardTemplate.
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 1));
            dividerLp.leftMargin = dividerLp.rightMargin = DensityUtils.dip2px(getContext(), 20);
            dividerView.setLayoutParams(dividerLp);
            addContentView(dividerView);

            ViewGroup.MarginLayoutParams tipLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipLp.leftMargin = tipLp.rightMargin = DensityUtils.dip2px(getContext(), 16);
            // At density 2, the tip gets 32px side margins and 24px top and bottom margins.
            tipLp.topMargin = tipLp.bottomMargin = DensityUtils.dip2px(getContext(), 12);
            tipView.setLayoutParams(tipLp);

            addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT, tipView, 0, 0, 0, 0);
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // Each call builds a new background with an 8dp radius on all four corners, so colors
            // come from the current resources.
            ShapeDrawable drawable = SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO10_35), DensityUtils.dip2px(getContext(), 8), DensityUtils.dip2px(getContext(), 8), DensityUtils.dip2px(getContext(), 8), DensityUtils.dip2px(getContext(), 8));
            tipView.setBackground(drawable);

            // The publish button gets its own background with a 9dp corner radius.
            publishView.setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO10), DensityUtils.dip2px(getContext(), 9), DensityUtils.dip2px(getContext(), 9), DensityUtils.dip2px(getContext(), 9), DensityUtils.dip2px(getContext(), 9)));

            dividerView.setBackgroundColor(getResources().getColor(R.color.CO8));
        }

        @Override
        public void setTemplateData(@NonNull Object data, int dataBindPosition) {
            PublishPostCard moduleData = (PublishPostCard) data;
            String key = "show_publish_tip_" + ServiceLocator.getService(AccountManagerApi.class).getUserId();
            // With a default of true, the card shows until this user dismisses it.
            boolean show = SharedPrefsUtil.getBoolean2("default_norveza_sp", key, true);
            if (show) {
                show();

                String title = moduleData.getTitle();
                titleView.setText(title);
                subTitleView.setText(moduleData.getSubTitle());
                deepLink = moduleData.getDeepLink();

                // Run on every shown bind so the backgrounds are set even before any skin change.
                onSkinUpdate();

                // Exposure is logged on each bind that shows the card, so rebinding logs it again.
                TemplateContainerData<PublishPostCard> templateData = getContainerData();
                Map<String, String> params = templateData != null ? templateData.getStatParams() : null;
                ServiceLocator.getService(EventService.class)
                        .trackExposure("page_search", "page_search",
                                "page_search_result_post_guide_expose", params);
            } else {
                hide();
            }
        }
    }
}
