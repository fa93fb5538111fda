/*
 * Shows the no-result card of the search page: a single description line whose title text is
 * colored and clickable. NoSearchResultTemplate returns its type string and creates
 * SearchNoDataDescriptionView. The view inflates its layout, binds NoSearchResult data to the text
 * and sends an exposure event when shown. It keeps its background in color CO9 across skin
 * changes.
 */
package com.norveza.platform.search.template.result;

import android.content.Context;
import android.text.Spannable;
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
import com.norveza.platform.search.result.data.NoSearchResult;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import locator.ServiceLocator;
import textutil.SearchTextHelper;
import app.service.api.EventService;

/**
 * 无结果 + 无结果描述文字模板
 */
public class NoSearchResultTemplate extends BaseTemplate<TemplateContainerData<NoSearchResult>> {

    @NonNull
    @NotNull
    @Override
    public Object getTemplateType() {
        return "NoSearchResultTemplate";
    }

    @NonNull
    @NotNull
    @Override
    protected TemplateView createTemplateView(@NonNull @NotNull LayoutInflater inflater,
                             @NonNull @NotNull ViewGroup parent) {
        return new SearchNoDataDescriptionView(inflater.getContext());
    }

    public static class SearchNoDataDescriptionView extends BaseTemplateView {
        private TextView descView;

        public SearchNoDataDescriptionView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // The base backgrounds are cleared here; the CO9 fill is applied later in
            // setTemplateData and onSkinUpdate.
            setBackgrounds(null, null);
            // Inflated with attachToRoot false so that addViewWithPadding can add it at full width
            // with zero padding on all sides.
            View noDataDescView = LayoutInflater.from(context)
                    .inflate(R.layout.search_no_data_template, this, false);
            descView = noDataDescView.findViewById(R.id.desc_tv);
            addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT,
                    noDataDescView,
                    0,
                    0,
                    0,
                    0);
        }

        @Override
        public void onExposed(int position) {
            super.onExposed(position);
            TemplateContainerData<NoSearchResult> data = getContainerData();
            if (data != null) {
                EventService eventService = ServiceLocator.getService(EventService.class);
                if (eventService != null) {
                    Map<String, String> params = new HashMap<>();
                    // The exposure carries the page key and then every extra param, which
                    // overwrites page_key if an extra uses that key. The page name is passed as
                    // both of the first two arguments.
                    params.put("page_key", data.getPageKey());

                    Map<String, String> map = data.getExtraParams();
                    if (map != null && map.size() > 0) {
                        params.putAll(map);
                    }

                    String id = data.getPageName();
                    eventService.trackExposure(id, id, "page_search_result_shenma_entry_expo", params);
                }
            }
        }

        @Override
        public void setTemplateData(Object data, int position) {
            NoSearchResult searchResult = (NoSearchResult) data;
            NoSearchResult.Data entry = searchResult.getData();
            // With no entry the previous text stays, and the click listener is cleared.
            if (entry != null) {
                // SearchTextHelper turns the title into a Spannable colored with CO10, and the
                // click listener is built from this view and the same entry.
                Spannable spannable = SearchTextHelper
                        .toColoredSpannable(entry.getTitle(),
                                getContext().getResources().getColor(R.color.CO10));
                descView.setText(spannable);
                descView.setOnClickListener(new NoSearchClickListener(this, entry));
            } else {
                descView.setOnClickListener(null);
            }
            // The background is reset on every bind, whether or not an entry is present, matching
            // what onSkinUpdate applies.
            int colorRes = getResources().getColor(R.color.CO9);
            setBackgroundColor(colorRes);
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // Reads CO9 again so the background follows the current skin's color.
            int colorRes = getResources().getColor(R.color.CO9);
            setBackgroundColor(colorRes);
        }
    }
}
