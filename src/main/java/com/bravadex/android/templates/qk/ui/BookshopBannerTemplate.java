/*
 * Provides the "NativeBookshopBanner" template, whose view is a BookshopBanner that sends banner
 * clicks and exposures to EventService. Both callbacks return early when the container or banner
 * is null, or when the container lacks a stat page or page key. Otherwise they send the same
 * parameter set, differing only in the tracking call and the event name.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.data.LiteBookshopBanner;
import com.bravadex.android.templates.ui.BookshopBanner;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;

import attach.ViewAttachRegistry;
import locator.ServiceLocator;

public class BookshopBannerTemplate extends BaseTemplate<TemplateContainerData<LiteBookshopBanner>> {

    @NonNull
    @Override
    public Object getTemplateKey() {
        return "NativeBookshopBanner";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new QkBookshopBanner(ViewAttachRegistry.wrap(inflater.getContext()));
    }

    /**
     * Overrides only the click and exposure hooks; the banner display itself comes from
     * BookshopBanner.
     */
    private static class QkBookshopBanner extends BookshopBanner {

        public QkBookshopBanner(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onBannerClick(TemplateContainerData<LiteBookshopBanner> container, LiteBookshopBanner.Banners banner, int pos) {
            // Returns before looking up EventService, so a container without page identifiers
            // sends nothing.
            if (container == null || banner == null || TextUtils.isEmpty(container.getStatPage())
                    || TextUtils.isEmpty(container.getPageKey())) {
                return;
            }
            EventService service = ServiceLocator.get(EventService.class);
            if (service != null) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("page_key", container.getPageKey());
                extra.put("module_id", container.getModuleId());
                extra.put("module_name", container.getModuleName());
                // 添加模板的名称到数据上报参数中
                extra.put("template", container.getTemplateName());
                // The banner position is sent as a decimal string; for example, 0 becomes "0".
                extra.put("banner_index", String.valueOf(pos));
                extra.put("banner_name", banner.getName());
                extra.put("schema", banner.getScheme());

                // Page stat params are added last, so any of them sharing a name with a key above,
                // such as module_name, replaces that value.
                Map<String, String> pageParams = container.getStatParams();
                if (pageParams != null && pageParams.size() > 0) {
                    extra.putAll(pageParams);
                }
                // The stat page serves as both source ids of the event.
                final String sourceId = container.getStatPage();
                service.trackClick(sourceId, sourceId, "banner_clk", extra);
            }
        }

        @Override
        public void onBannerExpose(TemplateContainerData<LiteBookshopBanner> container, LiteBookshopBanner.Banners banner, int pos) {
            if (container == null || banner == null || TextUtils.isEmpty(container.getStatPage())
                    || TextUtils.isEmpty(container.getPageKey())) {
                return;
            }
            EventService service = ServiceLocator.get(EventService.class);
            if (service != null) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("page_key", container.getPageKey());
                extra.put("module_id", container.getModuleId());
                extra.put("module_name", container.getModuleName());
                // 添加模板的名称到数据上报参数中
                extra.put("template", container.getTemplateName());
                extra.put("banner_index", String.valueOf(pos));
                extra.put("banner_name", banner.getName());
                extra.put("schema", banner.getScheme());
                Map<String, String> pageParams = container.getStatParams();
                if (pageParams != null && pageParams.size() > 0) {
                    extra.putAll(pageParams);
                }
                final String sourceId = container.getStatPage();
                service.trackExposure(sourceId, sourceId, "banner_expose", extra);
            }
        }
    }
}
