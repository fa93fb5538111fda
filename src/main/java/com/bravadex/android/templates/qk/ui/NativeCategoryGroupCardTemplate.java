/*
 * Builds the "NativeCategoryGroupCard" card: a default title bar and an inflated layout whose
 * MultiLineTagsLayout gets one TextWidget tag per tab. setTemplateData rebuilds all tags on every
 * call and then calls applySkin. applySkin pairs each tag with its tab by index to set the text
 * color and a rounded background, and dims opaque backgrounds in night mode. onExposed reports a
 * "tag_list_expose" exposure event through EventService. The event carries the tab titles joined
 * with "-" plus the container's page and module fields.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.data.NativeCategoryGroupCard;
import com.bravadex.android.templates.data.TitleBar;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bravadex.android.templates.ui.MultiLineTagsLayout;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import locator.ServiceLocator;
import app.service.api.EventService;
import attach.ViewAttachRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeCategoryGroupCardTemplate extends BaseTemplate<TemplateContainerData<NativeCategoryGroupCard>> {
    @Override
    protected @NonNull
    TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        Context context = ViewAttachRegistry.createAttachContext(layoutInflater.getContext());
        return new NativeCategoryGroupCardView(context);
    }

    @Override
    public @NonNull
    Object getTemplateType() {
        return "NativeCategoryGroupCard";
    }

    public static class NativeCategoryGroupCardView extends BaseTemplateView {

        MultiLineTagsLayout tagsLayout;
        NativeCategoryGroupCard currentCard;

        public NativeCategoryGroupCardView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            initDefaultTitleBar();
            View contentView = LayoutInflater.from(context).inflate(R.layout.qk_view_template_native_category_group_card, this, false);

            tagsLayout = contentView.findViewById(R.id.multi_horizontal_scroll_view_tags_layout);
            addViewWithPadding(
                    ViewGroup.LayoutParams.MATCH_PARENT, contentView,
                    0, 0, 0, 0);
        }

        /**
         * Skips reporting unless there is container data with tabs and both a source id and a page
         * key. For example, tabs titled A, B and C give a tag_list of "A-B-C". The source id fills
         * both id arguments of trackExposure.
         */
        @Override
        public void onExposed(int position) {
            super.onExposed(position);
            if (getContainerData() == null || getContainerData().getData() == null) {
                return;
            }

            TemplateContainerData<NativeCategoryGroupCard> templateContainerData = this.getContainerData();
            List<TitleBar.Tabs> tabList = templateContainerData.getData().getTabs();
            if (templateContainerData != null && tabList != null && !tabList.isEmpty() &&
                    !TextUtils.isEmpty(templateContainerData.getSourceId()) && !TextUtils.isEmpty(templateContainerData.getPageKey())) {
                StringBuilder sb = new StringBuilder();
                for (TitleBar.Tabs tab : tabList) {
                    //tag_list: 标签名称拼接，用-分隔
                    sb.append(tab.getTitle()).append("-");
                }
                String tagList = "";
                // Each tab appends at least "-", so with any tabs this holds, and the substring
                // drops only the trailing separator.
                if (sb.length() > 0) {
                    tagList = sb.substring(0, sb.length() - 1);
                }

                EventService eventService = ServiceLocator.getService(EventService.class);
                if (eventService != null) {
                    HashMap<String, String> params = new HashMap<>();

                    params.put("page_key", templateContainerData.getPageKey());
                    params.put("module_id", templateContainerData.getModuleId());
                    params.put("module_name", templateContainerData.getModuleName());
                    params.put("template", templateContainerData.getTemplateName());
                    params.put("tag_list", tagList);
                    Map<String, String> extras = templateContainerData.getExtras();
                    if (extras != null && extras.size() > 0) {
                        // Extras are added after the fixed keys, so an extra with the same name
                        // replaces a fixed value.
                        params.putAll(extras);
                    }
                    String sourceId = templateContainerData.getSourceId();
                    eventService.trackExposure(sourceId, sourceId, "tag_list_expose", params);
                }
            }
        }

        /**
         * A card with no tabs hides the view and returns before currentCard is set, so currentCard
         * still holds the previous card. Otherwise every call clears and rebuilds the tags in tab
         * order; there is no same-data check here. A single layoutParams instance is passed to
         * every addView.
         */
        @Override
        public void setTemplateData(@NonNull Object o, int i) {
            NativeCategoryGroupCard categoryGroupCard = (NativeCategoryGroupCard) o;
            if (categoryGroupCard.getTabs() == null || categoryGroupCard.getTabs().size() == 0) {
                hide();
                return;
            }
            currentCard = categoryGroupCard;
            // 标题栏
            setTitleBarData(categoryGroupCard.getTitlebar());

            if (tagsLayout.getChildCount() > 0) {
                tagsLayout.removeAllViews();
            }

            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            for (int j = 0; j < categoryGroupCard.getTabs().size(); j++) {
                TitleBar.Tabs tabData = categoryGroupCard.getTabs().get(j);
                TextWidget tagView = new TextWidget(getContext());
                tagView.setText(tabData.getTitle());
                tagView.setAdaptiveTextSize(14);
                tagView.setPadding(dpToPx(18), dpToPx(6), dpToPx(18), dpToPx(6));
                tagView.setOnClickListener(new NativeCategoryGroupTagClickListener(this, tabData));
                tagsLayout.addView(tagView, layoutParams);
            }
            // This runs after the tags are built, so the new children get their colors right away.
            applySkin();
        }

        /**
         * Matches child i to tab i, which holds because setTemplateData adds one tag per tab in
         * order. A child that is not a TextWidget is skipped.
         */
        @Override
        public void applySkin() {
            super.applySkin();
            if (currentCard != null && tagsLayout.getChildCount() > 0) {
                for (int i = 0; i < currentCard.getTabs().size(); i++) {
                    TitleBar.Tabs tabData = currentCard.getTabs().get(i);
                    View view = tagsLayout.getChildAt(i);
                    if (view instanceof TextWidget) {
                        TextWidget tagView = (TextWidget) view;
                        tagView.setTextColor(getResources().getColor(R.color.CO1));
                        int targetBgColor;
                        try {
                            // A null or malformed color string throws here, and the catch falls
                            // back to "#F4F4F4".
                            targetBgColor = Color.parseColor(tabData.getBackgroundColor());
                        } catch (Exception e) {
                            targetBgColor = Color.parseColor("#F4F4F4");
                        }

                        // 夜间模式灰色背景调暗
                        int bgColorAlpha = Color.alpha(targetBgColor);
                        // Only fully opaque colors are dimmed in night mode. The alpha byte is
                        // replaced with 153 and RGB is kept; for example, 0xFFF4F4F4 becomes
                        // 0x99F4F4F4. The mask clears the old alpha first, so adding the shifted
                        // alpha is the same as OR-ing it in.
                        if (ViewAttachRegistry.isNightMode(getContext()) && bgColorAlpha == 255) {
                            int nightAlpha = Math.min(255, Math.max(0, 153));
                            targetBgColor = (targetBgColor & 0x00ffffff) + (nightAlpha << 24);
                        }
                        // All four corners of the tag background use the same 8 dp radius.
                        int corner = dpToPx(8);
                        tagView.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(targetBgColor, corner, corner, corner, corner));
                    }
                }
            }
        }
    }
}
