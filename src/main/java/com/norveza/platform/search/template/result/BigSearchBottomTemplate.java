/*
 * Shows a banner pinned to the bottom of a search result container, driven by template state
 * changes. searchWithParams stores the query and hides any existing banner. When the container
 * later reports a state, onTemplateStateChanged decides whether to show the banner, fills the
 * configured text with the query, lays it out above the refresh view and logs an exposure. The
 * banner view is inflated once and reused, and its click goes to ShenmaBannerClickListener, which
 * reads the query field.
 */
package com.norveza.platform.search.template.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.source.TemplateResource;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.search.SearchResultView;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import cms.CmsConfig;
import listeners.TemplateStateListener;
import locator.ServiceLocator;
import app.service.api.EventService;

public class BigSearchBottomTemplate extends SearchResultView implements TemplateStateListener {

    /**
     * Inflated the first time the banner is shown and reused afterwards.
     */
    private View bottomView;
    /**
     * Package-visible so the banner click listener can read it; set by searchWithParams and null
     * if the map has no query key.
     */
    String query;
    @Override
    protected @NonNull
    @NotNull
    TemplateContainer createContainer() {
        // Registering this object as the state listener is what makes onTemplateStateChanged run
        // for this container.
        TemplateContainer container = super.createContainer();
        container.setTemplateStateListener(this);
        return container;
    }

    public BigSearchBottomTemplate(Context context) {
        super(context);
    }

    @Override
    public void onTemplateLoaded(@NonNull @NotNull TemplateResource.State state, TemplateResource templateResource) {
    }

    @Override
    public void onTemplateStateChanged(@NonNull @NotNull TemplateResource.State state, TemplateResource templateResource) {
        boolean showUi = true;
        // A missing data, props or recoParams object throws JSONException and leaves showUi false;
        // optString gives an empty string for a missing query, which also keeps it false.
        if (state == TemplateResource.State.EMPTY) {
            // An empty result only shows the banner when a recommended query exists
            showUi = false;
            String json = getRawResponse();
            try {
                JSONObject response = new JSONObject(json);
                JSONObject data = response.getJSONObject("data");
                JSONObject props = data.getJSONObject("props");
                JSONObject recoParams = props.getJSONObject("recoParams");
                String queryString = recoParams.optString("query");
                if (!TextUtils.isEmpty(queryString)) {
                    showUi = true;
                }
            } catch (JSONException ignore) {
            }
        }

        if (showUi) {
            // Nothing is shown unless remote config supplies a non-empty text, since the default
            // is empty.
            String bottomText = CmsConfig.getString("searchResultBottomText", "");
            if (!TextUtils.isEmpty(bottomText)) {
                // A reused view is detached from its old parent first, because adding a view that
                // still has a parent throws IllegalStateException.
                if (bottomView != null) {
                    ViewParent viewParent = bottomView.getParent();
                    if (viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(bottomView);
                    }
                } else {
                    bottomView = LayoutInflater.from(context).inflate(R.layout.search_result_big_search_bottom, null);
                }
                bottomView.setVisibility(View.VISIBLE);
                TextView descView = bottomView.findViewById(R.id.bigsearch_desc);

                try {
                    // Number of characters that fit on one line; the query is cut with an ellipsis to fit
                    int textWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 20.0F) * 2;
                    int singleTextWidth = DensityUtils.dpToPx(context, 12.0F);
                    // Example: with a usable width of 960px and 12dp equal to 36px, maxCount is
                    // 960 / 36 - 2 = 24.
                    int maxCount = textWidth / singleTextWidth - 2;

                    if (bottomText.contains("@@")) {
                        String replaceText = query;

                        // The two placeholder characters are subtracted. Example: a 12-character
                        // text gives 10; with maxCount 24 and a 20-character query the total is
                        // 30, so the query is cut to 20 - 6 - 2 = 12 characters plus an ellipsis,
                        // 23 in all.
                        int length = bottomText.length() - 2;
                        if (length > maxCount) {
                            replaceText = query;
                        } else {
                            length += query.length();
                            if (length > maxCount) {
                                replaceText = query.substring(0, query.length() - (length - maxCount) - 2) + "…";
                            }
                        }
                        bottomText = bottomText.replace("@@", replaceText);
                    }
                } catch (Exception ignore) {
                    bottomText = bottomText.replace("@@", query);
                }

                descView.setText(bottomText);
                // The banner is 36dp tall and anchored to the bottom; the refresh view's bottom
                // margin is set to the same 36dp so the banner does not cover it.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 36.0F));
                layoutParams.gravity = Gravity.BOTTOM;

                bottomView.setOnClickListener(new ShenmaBannerClickListener(this));
                View refreshView = templateContainer.getRefreshView();
                if (refreshView != null) {
                    // Expects the refresh view to carry FrameLayout layout params, or this cast
                    // throws.
                    FrameLayout.LayoutParams refreshLayoutParams = (FrameLayout.LayoutParams) refreshView.getLayoutParams();
                    refreshLayoutParams.bottomMargin = DensityUtils.dpToPx(context, 36.0F);
                }
                templateContainer.addView(bottomView, layoutParams);

                // An exposure is logged each time the banner is shown, but only when the
                // repository has UT params and an EventService is registered.
                Map<String, String> utParams = templateContainer.getRepository().getUtParams();
                if (utParams != null) {
                    EventService eventService = ServiceLocator.get(EventService.class);
                    if (eventService != null) {
                        eventService.trackExposure("page_search", "page_search", "page_search_result_shenma_banner_expo", utParams);
                    }
                }
            }
        } else {
            // An empty result without a recommended query hides the banner but leaves it attached.
            if (bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void searchWithParams(Map<String, String> map) {
        super.searchWithParams(map);
        // The banner stays hidden until the next state change decides whether to show it with the
        // new query.
        query = map.get("query");
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
    }


}
