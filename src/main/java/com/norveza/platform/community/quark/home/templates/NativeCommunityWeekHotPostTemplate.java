/*
 * Provides the "HotPostRank" template, whose view wraps a CommunityWeekHotPostView for weekly hot
 * post data. Binding hides the item when the post list is null or empty and otherwise hands the
 * whole info object to the post view. Skin updates go on to the post view. Each onExposed call
 * sends an exposure event through EventService when the locator finds that service.
 */
package com.norveza.platform.community.quark.home.templates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.norveza.platform.community.quark.home.data.NativeCommunityWeekHotPostInfo;
import com.norveza.platform.community.quark.home.data.WeekHotPostInfo;
import com.norveza.platform.community.quark.home.views.CommunityWeekHotPostView;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.HashMap;
import java.util.List;

import attach.ViewAttachRegistry;
import locator.ServiceLocator;
import app.service.api.EventService;

public class NativeCommunityWeekHotPostTemplate extends BaseTemplate<TemplateContainerData<NativeCommunityWeekHotPostInfo>> {

    @NonNull
    @Override
    public Object getTemplateType() {
        return "HotPostRank";
    }

    @NonNull
    @Override
    protected TemplateView<?> createView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new NativeCommunityWeekHotPostView(ViewAttachRegistry.wrap(layoutInflater.getContext()));
    }

    private static class NativeCommunityWeekHotPostView extends BaseTemplateView {

        private CommunityWeekHotPostView postView;

        public NativeCommunityWeekHotPostView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // 12dp side margins, 8dp on top and none at the bottom, the same spacing as the hot
            // topic banner item.
            setWrapperMargins(DensityUtils.dip2px(context, 12f),
                    DensityUtils.dip2px(context, 8f),
                    DensityUtils.dip2px(context, 12f),
                    0);
            postView = new CommunityWeekHotPostView(context);
            addViewWithPadding(-1, postView, 0, 0, 0, 0);
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            NativeCommunityWeekHotPostInfo info = (NativeCommunityWeekHotPostInfo) data;
            List<WeekHotPostInfo> list = info.getList();
            // With no posts the item is hidden, and the post view keeps whatever it last showed.
            if (list == null || list.isEmpty()) {
                hide();
                return;
            }
            show();
            postView.setWeekHotPostInfo(info);
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            postView.applySkin();
        }

        @Override
        public void onExposed(int position) {
            // There is no once-only flag here, so every exposure callback sends an event; if find
            // returns null, the event is dropped without error.
            EventService eventService = ServiceLocator.find(EventService.class);
            if (eventService != null) {
                HashMap<String, String> args = new HashMap<>();
                // Fixed page and module names go with every event, next to the fixed page and
                // event identifiers.
                args.put("page_name", "发现");
                args.put("module_name", "本周热榜");
                eventService.trackExposure("page_community", "page_community", "page_community_hot_module_expose", args);
            }
        }
    }
}
