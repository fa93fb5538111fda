/*
 * Registers the header template shown above the similar-book list and builds its view: a title, an
 * optional search entry and a tinted arrow over a rounded background. The remote flag
 * isBookShelfSimilarBookShowSearch decides whether the search entry is visible. When it is, the
 * title text is copied into the entry, the title's right margin shrinks from 20 dp to 8 dp, and an
 * exposure is tracked. Tapping the entry tracks a click and hands the displayed name to the
 * registered BookShelfSimilarSearchCallback. setTemplateData stores the bound SimilarBookTopData
 * in a field so the click handler can read its id later.
 */
package com.norveza.platform.bookshelf.similarbook.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.bookshelf.similarbook.BookShelfSimilarSearchCallback;
import com.norveza.platform.bookshelf.similarbook.BookShelfSimilarTracker;
import com.norveza.platform.bookshelf.similarbook.view.BookShelfSimilarTitleView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import java.util.Map;

import services.ServiceRegistry;
import qy.SimilarBookTopData;
import app.config3.ConfigReader;

public class SimilarBookRecommendTopTemplate extends BaseTemplate<TemplateContainerData<SimilarBookTopData>> {

    @Override
    protected @NonNull TemplateView<SimilarBookTopData> createTemplateView(@NonNull LayoutInflater inflater,
                                                     @NonNull ViewGroup parent) {
        return new SimilarBookRecommendTopTemplateView(inflater.getContext());
    }

    @Override
    public @NonNull Object getTemplateType() {
        return "bookshelf_similar_book_top_item";
    }

    private static class SimilarBookRecommendTopTemplateView extends BaseTemplateView {
        private BookShelfSimilarTitleView titleView;
        private View backgroundView;
        private ImageView arrowView;
        private LinearLayout searchLayout;
        private TextWidget searchNameWidget;
        private ImageView searchIconView;
        /**
         * Last bound item; it stays null until the first bind, and a tap before then skips
         * tracking.
         */
        private SimilarBookTopData templateData;

        public SimilarBookRecommendTopTemplateView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            // Inflated without a parent and then added with an explicit 54 dp height, so these
            // params replace whatever height the layout root declares.
            View inflate = LayoutInflater.from(context).inflate(R.layout.novel_bookshelf_similarbook_item_top, null);
            addView(inflate, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context.getApplicationContext(), 54)));
            // Lookups on this view and on the inflated child both find the same widgets, because
            // the child has already been added.
            arrowView = findViewById(R.id.bookshelf_similar_top_arrow);
            backgroundView = findViewById(R.id.bookshelf_similar_top_bg);
            searchLayout = inflate.findViewById(R.id.bookshelf_similar_top_search_ll);
            titleView = inflate.findViewById(R.id.bookshelf_similar_top_title);
            searchNameWidget = findViewById(R.id.bookshelf_similar_top_search_name);
            searchIconView = findViewById(R.id.bookshelf_similar_top_search_icon);
            titleView.setTextSize(16);
            titleView.setTextColor(R.color.CO1);
            // The click listener is always attached; setTemplateData reads the flag again on each
            // bind.
            boolean isShow = ConfigReader.getBoolean("isBookShelfSimilarBookShowSearch", false);
            searchLayout.setVisibility(isShow ? VISIBLE : GONE);
                searchLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search term is whatever the entry shows. setTemplateData sets it to
                        // the title when the flag is on and to empty text otherwise, and empty
                        // text makes the tap do nothing.
                        CharSequence searchName = searchNameWidget.getText();
                        if (searchName != null) {
                            String name = searchName.toString();
                            if (!TextUtils.isEmpty(name)) {
                                if (null != templateData) {
                                    TemplateContainerData<SimilarBookTopData> item = getContainerData();
                                    if (null != item) {
                                        BookShelfSimilarTracker.trackSearchEntryClick(templateData.getId(), item.getTrackInfo());
                                    }
                                }
                                // The callback is looked up on each tap rather than kept in a
                                // field.
                                BookShelfSimilarSearchCallback callback = ServiceRegistry.get(BookShelfSimilarSearchCallback.class);
                                callback.onSearch(name);
                            }
                        }
                    }
                });
        }

        @Override
        public void setPosition(int position) {
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            SimilarBookTopData templateData1 = (SimilarBookTopData) data;
            templateData = templateData1;
            String title = templateData1.getTitle();
            // The flag is read again on each bind, so the visibility set in createContentView is
            // overwritten here.
            boolean isShow = ConfigReader.getBoolean("isBookShelfSimilarBookShowSearch", false);
            if (isShow) {
                searchNameWidget.setText(title);
                searchLayout.setVisibility(VISIBLE);
                // The cast requires the title's parent in the layout to be a RelativeLayout, and
                // the existing params object is edited in place.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.rightMargin = DensityUtils.dip2px(getContext().getApplicationContext(), 8);

                TemplateContainerData<SimilarBookTopData> item = getContainerData();
                Map<String, String> trackInfo = null;
                if (null != item) {
                    trackInfo = item.getTrackInfo();
                }
                // An exposure is tracked on every bind that shows the search entry. Track info is
                // passed as null when there is no container data.
                BookShelfSimilarTracker.trackSearchEntryExpose(templateData1.getId(), trackInfo);
            } else {
                searchNameWidget.setText("");
                searchLayout.setVisibility(GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.rightMargin = DensityUtils.dip2px(getContext().getApplicationContext(), 20);
            }
            titleView.setData(title);
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // The background is rounded only on its top two corners (20 dp), while the search
            // entry gets 6 dp on all four.
            int radius = DensityUtils.dip2px(getContext().getApplicationContext(), 20);
            Drawable arrowDrawable = getResources().getDrawable(R.drawable.bookshelf_similar_top_arrow);
            SkinHelper.tintDrawable(arrowDrawable, getResources().getColor(R.color.CO9_1));
            arrowView.setImageDrawable(arrowDrawable);
            backgroundView.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO9_1), radius, radius, 0, 0));
            int searchRadius = DensityUtils.dip2px(getContext().getApplicationContext(), 6);
            searchLayout.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO7), searchRadius, searchRadius, searchRadius, searchRadius));
            // mutate gives the search icon its own drawable state, so tinting it leaves other
            // users of that resource alone. The arrow drawable is tinted without mutate.
            Drawable searchDrawable = getResources().getDrawable(R.drawable.bookshelf_similarbook_search_ic_search).mutate();
            SkinHelper.tintDrawable(searchDrawable, getContext().getResources().getColor(R.color.CO1));
            searchIconView.setImageDrawable(searchDrawable);
        }
    }
}
