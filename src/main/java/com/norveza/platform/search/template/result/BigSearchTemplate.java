/*
 * Renders the direct-search card of the search result page: a title, a subtitle and a button
 * labelled with a query, sized and skinned by the template framework. BigSearchTemplate returns
 * its type string and creates a BigSearchView. The view inflates its layout once and fills the
 * text from BigSearch data. It attaches click listeners when a schema is present and sends an
 * exposure event when the framework reports the card as shown.
 */
package com.norveza.platform.search.template.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.search.result.data.BigSearch;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import locator.ServiceLocator;
import app.service.api.EventService;

/**
 * 大搜直达
 */
public class BigSearchTemplate extends BaseTemplate<TemplateContainerData<BigSearch>> {

    @NonNull
    @NotNull
    @Override
    public Object getTemplateType() {
        return "BigSearchTemplate";
    }

    @NonNull
    @NotNull
    @Override
    protected TemplateView createTemplateView(@NonNull @NotNull LayoutInflater inflater,
                             @NonNull @NotNull ViewGroup parent) {
        return new BigSearchView(inflater.getContext());
    }

    public static class BigSearchView extends BaseTemplateView {

        private TextView titleView;
        private TextView descView;
        private TextView btnTextView;
        private LinearLayout btnView;

        public BigSearchView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // Inflates into this view itself, so the returned view is the root and the children
            // are looked up from it. Padding is 20 dp horizontally and 16 dp vertically.
            View view = LayoutInflater.from(context).inflate(R.layout.search_bigsearch_template, this);
            setPadding(dpToPx(20)
                    , dpToPx(16)
                    , dpToPx(20)
                    , dpToPx(16));
            titleView = view.findViewById(R.id.bigsearch_title);
            descView = view.findViewById(R.id.bigsearch_desc);
            btnTextView = view.findViewById(R.id.big_search_btn_txt);
            btnView = view.findViewById(R.id.big_search_btn);
        }

        @Override
        public void onExposed(int position) {
            super.onExposed(position);
            // Mirrors SearchReportUtils.reportGuideModuleClick but sends an exposure event. The
            // kind extra is copied to type, extras are merged last and the page name is passed
            // twice.
            TemplateContainerData<BigSearch> data = getContainerData();
            if (data != null) {
                EventService eventService = ServiceLocator.getService(EventService.class);
                if (eventService != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("page_key", data.getPageKey());

                    //kind字段需要带到埋点里
                    Map<String, String> map = data.getExtraParams();
                    if (map != null && map.size() > 0) {
                        if (map.containsKey("kind")) {
                            params.put("type", map.get("kind"));
                        }
                        params.putAll(map);
                    }

                    String id = data.getPageName();
                    eventService.trackExposure(id, id, "page_search_result_shenma_guide_module_expo", params);
                }
            }
        }

        @Override
        public void setTemplateData(@NonNull @NotNull Object data, int position) {
            // Casting null gives null, so the check below also covers missing data. In either case
            // the card is hidden and no text or listener is touched.
            BigSearch bigSearch = (BigSearch) data;
            if (bigSearch == null || bigSearch.getData() == null) {
                hide();
                return;
            }
            BigSearch.BigSearchEntry bigSearchData = bigSearch.getData();
            titleView.setText(bigSearchData.getTitle());
            descView.setText(bigSearchData.getSubtitle());
            btnTextView.setText(bigSearchData.getQuery());
            // Both the button and the whole card get a click listener only when the schema is
            // non-empty; with an empty schema this method sets no listener.
            if (!TextUtils.isEmpty(bigSearchData.getSchema())) {
                btnView.setOnClickListener(new BigSearchClickListener(this, bigSearchData));
            }
            if (!TextUtils.isEmpty(bigSearchData.getSchema())) {
                setOnClickListener(new BigSearchClickListener2(this, bigSearchData));
            }
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // The default background is cleared and the button gets a rounded rectangle in color
            // CO10_35. The radius comes from round_corner_radius in the template config,
            // defaulting to 7 dp, and is converted to pixels. For example, 7 dp at density 3 gives
            // 21 px on each corner.
            setBackgroundDrawable(null);
            if (btnView != null) {
                int btnColor = getResources().getColor(R.color.CO10_35);
                int radius = DensityUtils.dip2px(getContext(),
                        getTemplateConfig().getInt("round_corner_radius", 7));
                btnView.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(btnColor,
                        radius, radius, radius, radius));
            }
        }

        @Override
        public void setPosition(int screenWidth) {
            // Text sizes are converted from fixed values to pixels through DimenUtils and applied
            // in pixel units, so setTextSize does not scale them again. The button text height is
            // set to 34 converted the same way.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(getContext(), 14f));
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(getContext(), 12f));
            btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(getContext(), 12f));
            ViewGroup.LayoutParams layoutParams = btnTextView.getLayoutParams();
            layoutParams.height = (int) DimenUtils.toPx(getContext(),  34f);
        }
    }
}
