/*
 * Supplies a feed template that shows a HotTopicBannerView, keyed by whatever string its
 * constructor receives. The nested view inflates the banner once in createContentView. It hides
 * itself when the bound topic list is null or empty and otherwise passes the info to the banner.
 * Scroll and page lifecycle callbacks forward visibility to the banner as onVisible or onHidden,
 * and exposure reaches the banner at most once per view instance.
 */
package com.norveza.platform.community.quark.home.templates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplatePageLifecycle;
import com.bravadex.android.template.core.TemplateScrollListener;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.home.data.NativeCommunityHotTopicInfo;
import com.norveza.platform.community.quark.home.views.HotTopicBannerView;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.List;

import attach.ViewAttachRegistry;
import teldetro.ViewInflater;

public class NativeCommunityHotTopicBannerTemplate extends BaseTemplate<TemplateContainerData<NativeCommunityHotTopicInfo>> {

    /**
     * Returned as the template type, so the same class can be registered under different keys.
     */
    private String templateKey;

    public NativeCommunityHotTopicBannerTemplate(String templateKey) {
        this.templateKey = templateKey;
    }

    @NonNull
    @Override
    public Object getTemplateType() {
        return templateKey;
    }

    @NonNull
    @Override
    protected TemplateView<?> createView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new NativeCommunityHotTopicView(ViewAttachRegistry.wrap(layoutInflater.getContext()));
    }

    public static class NativeCommunityHotTopicView extends BaseTemplateView implements TemplateScrollListener, TemplatePageLifecycle {

        private HotTopicBannerView banner;
        /**
         * Set on the first onExposed after the banner exists and never reset, so later exposures,
         * even after rebinding to new data, skip exposeModule.
         */
        private boolean exposed = false;

        public NativeCommunityHotTopicView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // Left and right margins share one 12dp value; the top is 8dp and the bottom 0.
            int margin = DensityUtils.dip2px(context, 12f);
            setWrapperMargins(margin,
                    DensityUtils.dip2px(context, 8f),
                    margin,
                    0);
            // Inflated with a null parent, so the banner joins the hierarchy only through
            // addContentView.
            banner = (HotTopicBannerView) ViewInflater.INSTANCE.inflate(context, null, R.layout.qk_community_hot_topic_banner);
            addContentView(banner);
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            banner.applyTheme();
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            NativeCommunityHotTopicInfo info = (NativeCommunityHotTopicInfo) data;
            List<TopicInfo> list = info.getList();
            // A null or empty list hides the item and skips the banner update, so the banner keeps
            // any topics from an earlier bind.
            if (list == null || list.isEmpty()) {
                hide();
                return;
            }
            show();
            banner.setPageName("page_community");
            banner.setTopicInfo(info);
        }

        @Override
        public void onExposed(int position) {
            super.onExposed(position);
            if (exposed) {
                return;
            }
            // If exposure arrives before createContentView has made the banner, exposed stays
            // false and a later call can still report.
            if (banner != null) {
                exposed = true;
                banner.exposeModule();
            }
        }

        @Override
        public void onScrollStopped() {
            // Stopping a scroll marks the banner hidden, the same as onPause, while starting one
            // marks it visible, the same as onResume.
            if (banner != null) {
                banner.onHidden();
            }
        }

        @Override
        public void onScrollStarted() {
            // Full span is requested again each time scrolling starts, not once at creation.
            setFullSpan(true);
            if (banner != null) {
                banner.onVisible();
            }
        }

        @Override
        public void onResume() {
            if (banner != null) {
                banner.onVisible();
            }
        }

        @Override
        public void onPause() {
            if (banner != null) {
                banner.onHidden();
            }
        }

        @Override
        public void setPosition(int position) {
            // A position change only refreshes the banner's adapter; the position value is not
            // stored.
            if (banner != null) {
                banner.refreshAdapter();
            }
        }
    }
}
