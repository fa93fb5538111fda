/*
 * Renders a category card: a title bar with the card's top text and a right icon, above a
 * horizontal row of book covers built by CateTagAdapter. setTemplateData pushes the card's books
 * into the adapter and attaches jump listeners to the icon and title bar. The adapter then creates
 * and binds one SearchCateTagtemView per book. Item covers are sized from the outer view's
 * containerWidth, set in createContentView and replaced by setPosition. Exposure sends one card
 * event plus one event per book, and an item tap navigates before sending its click event.
 */
package com.norveza.platform.search.template.result;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.template.core.ThemeDataView;
import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bravadex.android.templates.ui.CoverUtils;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.search.result.data.SearchCateTag;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.viewpager.AdapterLinearLayout;

import appcontext.AppContextHolder;
import config.ConfigHelper;
import textutil.SearchTextHelper;
import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SearchCateTagTemplate extends BaseTemplate<TemplateContainerData<SearchCateTag>> {
    @Override
    @NonNull
    @NotNull
    public Object getTemplateType() {
        return "SearchCateTagTemplate";
    }

    @NonNull
    @NotNull
    @Override
    protected TemplateView onCreateView(@NonNull @NotNull LayoutInflater layoutInflater, @NonNull @NotNull ViewGroup viewGroup) {
        return new SearchCateTagView(layoutInflater.getContext());
    }

    public static class SearchCateTagView extends BaseTemplateView {

        private int containerWidth; // 容器宽度，用于计算封面尺寸。
        /**
         * Card data of the current bind. It is compared by reference in setTemplateData to skip
         * rebinding the same object.
         */
        private SearchCateTag.SearchCateTagData data;

        private RelativeLayout titleBar;

        private TextView titleView;

        private ImageView rightIcon;

        private TextView rightTextView;

        /**
         * Row fed by adapter, set to horizontal orientation in createContentView.
         */
        private AdapterLinearLayout bookList;

        private CateTagAdapter adapter;

        /**
         * Title of the current bind, or an empty string when the card has no top text.
         */
        private String topText;

        public SearchCateTagView(@NonNull Context context) {
            super(context);
        }


        @Override
        public void createContentView(Context context) {
            setBackgrounds(null, null);

            View view = LayoutInflater.from(context).inflate(R.layout.search_catetag_template, this);

            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            bookList = findViewById(R.id.recommend_book_gv);

            bookList.setOrientation(LinearLayout.HORIZONTAL);

            adapter = new CateTagAdapter(context);

            bookList.setAdapter(adapter);

            titleBar = view.findViewById(R.id.title_bar);
            titleView = view.findViewById(R.id.title);
            rightTextView = view.findViewById(R.id.right_text);
            rightIcon = view.findViewById(R.id.right_iv);

            // Example: a 1080 px screen with a 40 px margin on each side gives 1000 px, so each
            // item cover starts at 200 px wide.
            containerWidth = DensityUtils.getScreenWidth(AppContextHolder.getContext()) - CoverUtils.getHorizontalMargin() * 2;

            applyTheme();
        }


        public void applyTheme() {
            setBackgrounds(null, null);
            titleView.setTextColor(getResources().getColor(R.color.CO1));
            rightTextView.setTextColor(getResources().getColor(R.color.CO3));
            // In night mode the right icon gets the skin colour filter; otherwise the filter is
            // cleared with null.
            rightIcon.setColorFilter(SkinHelper.isNightMode(getContext()) ? SkinHelper.createColorFilter() : null);// 换肤
        }

        @Override
        public void onExposed(final int position) {
            super.onExposed(position);

            TemplateContainerData<SearchCateTag> containerData = getContainerData();
            if (containerData != null) {
                EventService eventService = ServiceLocator.get(EventService.class);
                if (eventService != null) {
                    HashMap<String, String> map = new HashMap<>();
                    // module_name is added only when the card's top text is non-empty, so the key
                    // is absent otherwise.
                    if (containerData.getData() != null && containerData.getData().getData() != null && !TextUtils.isEmpty(containerData.getData().getData().getTopText())) {
                        map.put("module_name", containerData.getData().getData().getTopText());
                    }
                    map.put("page_key", containerData.getPageKey());
                    // Stat params go in after page_key and may replace it.
                    Map<String, String> map2 = containerData.getStatParams();
                    if (map2 != null && map2.size() > 0) {
                        map.putAll(map2);
                    }
                    String pageTemplate = containerData.getPageTemplate();
                    eventService.trackExposure(pageTemplate, pageTemplate, "page_search_result_category_card_expo", map);
                }
            }

            // One book exposure event is sent per non-null book. A missing container data or
            // EventService skips only that book, and the loop continues.
            if (data != null && data.getBooks() != null) {
                for (Books containBook : data.getBooks()) {
                    TemplateContainerData<SearchCateTag> containerData2 = getContainerData();
                    if (containerData2 == null || containBook == null) {
                        continue;
                    }
                    EventService eventService = ServiceLocator.get(EventService.class);
                    if (eventService == null) {
                        continue;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    if (containerData2.getData() != null && containerData2.getData().getData() != null && !TextUtils.isEmpty(containerData2.getData().getData().getTopText())) {
                        map.put("module_name", containerData2.getData().getData().getTopText());
                    }
                    map.put("page_key", containerData2.getPageKey());
                    map.put("book_id", containBook.getBookId());
                    map.put("story_id", containBook.getStoryId());
                    Map<String, String> map2 = containerData2.getStatParams();
                    if (map2 != null && map2.size() > 0) {
                        map.putAll(map2);
                    }
                    String pageTemplate = containerData2.getPageTemplate();
                    eventService.trackExposure(pageTemplate, pageTemplate, "page_search_result_category_card_book_expo", map);
                }
            }

        }


        @Override
        public void setTemplateData(@NonNull Object data, int position) {

            // The data must be a SearchCateTag, and its getData() must be non-null, since its
            // books and top text are read without a check.
            SearchCateTag searchCateTag = (SearchCateTag) data;
            // Rebinding with the same data object is skipped, so the adapter, title and listeners
            // are only replaced when the object changes.
            if (this.data != searchCateTag.getData()) {
                this.data = searchCateTag.getData();
                adapter.updateBooks(searchCateTag.getData().getBooks());

                // An empty top text clears the title from the previous bind.
                if (!TextUtils.isEmpty(searchCateTag.getData().getTopText())) {
                    topText = searchCateTag.getData().getTopText();
                } else {
                    topText = "";
                }

                Spannable text = SearchTextHelper.toSpannable(topText);
                titleView.setText(text);

                // The icon and title bar get separate listeners, each built with this view and the
                // SearchCateTag of this bind.
                rightIcon.setOnClickListener(new SearchCateTagJumpListener(this, searchCateTag));
                titleBar.setOnClickListener(new SearchCateTagJumpListenerAlt(this, searchCateTag));
            }
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();

            applyTheme();
        }

        @Override
        public void setPosition(int position) {
            // Unlike the book template, the passed value is taken as the container width without
            // subtracting margins.
            containerWidth = position;

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledDimen(getContext(), 16));

            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledDimen(getContext(), 13));

            // This asks the row to rebind its items. bind returns early when an item already shows
            // the same book, so such an item keeps its earlier cover size.
            adapter.notifyDataSetChanged();

        }

        /**
         * One book cell, with the cover above the name. Its cover width is a fifth of the outer
         * containerWidth, read at construction and again in each bind.
         */
        private class SearchCateTagtemView extends RelativeLayout implements ThemeDataView {

            private BookCoverWidget coverWidget;
            private TextView nameView;

            private int coverWidth;
            private int coverHeight;
            private Books book;

            public SearchCateTagtemView(Context context) {
                super(context);
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                layoutInflater.inflate(R.layout.search_catetag_book_item, this);

                // Setting layout params
                setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                coverWidget = findViewById(R.id.cover_iv);
                nameView = findViewById(R.id.book_name);

                // Example: a containerWidth of 1000 px gives (int)(1000 * 0.2) = 200 px, with the
                // height from CoverUtils. A width of 0 skips the resize below.
                coverWidth = (int) (containerWidth * 0.2);
                coverHeight = CoverUtils.getCoverHeight(coverWidth);

                coverWidget.getBookCoverView().setMask(false);

                if (coverHeight > 0 && coverWidth > 0) {
                    coverWidget.getLayoutParams().height = coverHeight;
                    coverWidget.getLayoutParams().width = coverWidth;
                }

            }

            public void bind(Books book, final int position) {
                // Null books are ignored, and a view already showing the same book object is not
                // rebound.
                if (book == null) {
                    return;
                }
                if (book == this.book) {
                    return;
                }
                this.book = book;

                coverWidget.setImageUrl(book.getImgUrl());
                coverWidget.setCornerData(this.book.getCornerTagExt());

                coverWidth = (int) (containerWidth * 0.2);
                coverHeight = CoverUtils.getCoverHeight(coverWidth);

                if (coverHeight > 0 && coverWidth > 0) {
                    coverWidget.getLayoutParams().height = coverHeight;
                    coverWidget.getLayoutParams().width = coverWidth;
                }


                Spannable text = SearchTextHelper.toSpannable(this.book.getBookName());

                nameView.setText(text);
                ((RelativeLayout.LayoutParams) nameView.getLayoutParams()).width = coverWidth;
                // bind takes the name colour from ConfigHelper, while onThemeChanged later sets
                // CO1.
                nameView.setTextColor(ConfigHelper.getColor("", "tpl_main_text_gray"));
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledDimen(getContext(), 14));

                // A new listener is attached on each bind. It reads this.book at click time, so it
                // acts on the latest bound book.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap is ignored when ClickUtils.isFastClick() returns false.
                        if (!ClickUtils.isFastClick()) {
                            return;
                        }
                        // Navigation happens before tracking, so a missing container data or
                        // EventService stops only the click event, not the jump.
                        if (SearchCateTagtemView.this.book != null) {
                            HashMap<String, Object> param = new HashMap<>();
                            param.putAll(SearchCateTagtemView.this.book.toHashMap());
                            SchemeNavigator.open(param, getContainerData());
                        }
                        if (getContainerData() == null) {
                            return;
                        }
                        TemplateContainerData<SearchCateTag> containerData = getContainerData();
                        Books containBook = SearchCateTagtemView.this.book;
                        if (containerData == null || containBook == null) {
                            return;
                        }
                        EventService eventService = ServiceLocator.get(EventService.class);
                        if (eventService == null) {
                            return;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        // Builds the same payload as the per-book exposure event in onExposed,
                        // sent here as a click event.
                        if (containerData.getData() != null && containerData.getData().getData() != null && !TextUtils.isEmpty(containerData.getData().getData().getTopText())) {
                            map.put("module_name", containerData.getData().getData().getTopText());
                        }
                        map.put("page_key", containerData.getPageKey());
                        map.put("book_id", containBook.getBookId());
                        map.put("story_id", containBook.getStoryId());
                        Map<String, String> map2 = containerData.getStatParams();
                        if (map2 != null && map2.size() > 0) {
                            map.putAll(map2);
                        }
                        String pageTemplate = containerData.getPageTemplate();
                        eventService.trackClick(pageTemplate, pageTemplate, "page_search_result_category_card_book_clk", map);
                    }
                });
            }


            @Deprecated
            @Override
            public void setData(@NonNull Object data) {

            }

            @Override
            public void setPosition(int position) {

            }

            @Override
            public void onThemeChanged() {
                nameView.setTextColor(getResources().getColor(R.color.CO1));
                coverWidget.onThemeChanged();
                coverWidget.getBookCoverView().refreshTheme();
            }
        }

        private class CateTagAdapter extends BaseAdapter {

            private Context context;

            /**
             * The adapter's own copy of the books. updateBooks replaces its contents, so later
             * changes to the passed list do not show up.
             */
            private final List<Books> books = new ArrayList<>();

            public CateTagAdapter(Context context
            ) {
                this.context = context;
            }

            public void updateBooks(List<Books> list) {
                books.clear();
                // A null list leaves the adapter empty, and getCount then returns 0.
                if (list != null) {
                    books.addAll(list);
                }
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return books.size();
            }

            @Override
            public Object getItem(int position) {
                return books.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemViewType(int position) {
                // All items share a single view type, so any recycled view can be cast to
                // SearchCateTagtemView.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // New cells get weight 1 in their LinearLayout params, giving every cell the same
                // weight in the row. Recycled cells keep the params set when they were created.
                if (convertView == null) {
                    convertView = new SearchCateTagtemView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1;
                    convertView.setLayoutParams(layoutParams);
                }
                Books book = (Books) getItem(position);

                ((SearchCateTagtemView) convertView).bind(book, position);
                return convertView;
            }
        }

    }
}
