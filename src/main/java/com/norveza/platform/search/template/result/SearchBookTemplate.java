/*
 * Renders one book search result as a card with cover, name, display info, description and bottom
 * text, plus a row with add-to-shelf and read buttons for primary results. The template creates a
 * SearchBookView, and createContentView inflates and wires its views. setTemplateData then binds a
 * SearchBook, and updateTexts followed by updateStyles fill in the text and apply colours, sizes
 * and cover dimensions. The container width, set at creation or by setPosition, drives the cover
 * size in updateStyles. Clicks and exposures send tracking events through EventService, and each
 * payload includes the container's stat params.
 */
package com.norveza.platform.search.template.result;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bravadex.android.templates.ui.CoverUtils;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.search.result.data.SearchBook;
import com.norveza.platform.skin.SkinHelper;

import appcontext.AppContextHolder;
import textutil.SearchTextHelper;
import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SearchBookTemplate extends BaseTemplate<TemplateContainerData<SearchBook>> {
    @Override
    @NonNull
    @NotNull
    public Object getTemplateType() {
        return "SearchBookTemplate";
    }

    @NonNull
    @NotNull
    @Override
    protected TemplateView onCreateView(@NonNull @NotNull LayoutInflater layoutInflater, @NonNull @NotNull ViewGroup viewGroup) {
        return new SearchBookView(layoutInflater.getContext());
    }

    public static class SearchBookView extends BaseTemplateView {

        /**
         * Cover image widget. Its layout size is overwritten from coverWidth and coverHeight
         * whenever both are positive.
         */
        private BookCoverWidget coverWidget;

        /**
         * Cover size in pixels, recomputed in updateStyles from containerWidth. Both stay 0 until
         * the first updateStyles call.
         */
        private int coverWidth;
        private int coverHeight;

        private TextView bookNameView;

        private TextView displayInfoView;

        private TextView descView;

        private TextView bottomTextView;

        /**
         * Shows the shelf-state text chosen in setTemplateData, paired with addShelfIcon.
         */
        TextView addShelfText;

        private TextView readBookText;

        ImageView addShelfIcon;

        /**
         * Holds the shelf and read buttons. It is visible only for primary books while the feature
         * switch is off.
         */
        private LinearLayout buttonLayout;

        private LinearLayout addShelfLayout;
        private LinearLayout readBookLayout;

        /**
         * Available width in pixels: the screen width minus the horizontal margin on both sides,
         * or the value derived in setPosition.
         */
        private int containerWidth;

        /**
         * Book of the current bind. It is null before setTemplateData runs or when the SearchBook
         * has no book, and then texts, exposure payloads and clicks are skipped.
         */
        SearchBook.SearchResultBook book;

        public SearchBookView(@NonNull Context context) {
            super(context);
        }

        // Opens router page 3 through the router service, if one is registered.
        static void openRouterPage(SearchBookView view) {
            RouterApi api = ServiceLocator.get(RouterApi.class);
            if (api != null) {
                api.openPage(3, null);
            }
        }

        // Reports the click and then opens the book.
        static void onBookClick(SearchBookView view) {
            // Leaves without tracking or navigating when no book is bound or when
            // ClickUtils.isFastClick() returns false.
            if (view.book == null || !ClickUtils.isFastClick()) {
                return;
            }
            // Primary and non-primary books send different click event names, and the non-primary
            // payload also carries an empty module_name.
            if (view.book.isPrimary()) {
                TemplateContainerData<SearchBook> containerData = view.getContainerData();
                Books containBook = view.book;
                if (containerData != null && containBook != null) {
                    EventService eventService = ServiceLocator.get(EventService.class);
                    if (eventService != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("page_key", containerData.getPageKey());
                        map.put("book_id", containBook.getBookId());
                        map.put("story_id", containBook.getStoryId());
                        // Stat params are added after the fixed keys, so a stat param named
                        // page_key, book_id or story_id replaces the value set above.
                        Map<String, String> map2 = containerData.getStatParams();
                        if (map2 != null && map2.size() > 0) {
                            map.putAll(map2);
                        }
                        String pageTemplate = containerData.getPageTemplate();
                        eventService.trackClick(pageTemplate, pageTemplate, "page_search_result_aladdin_book_clk", map);
                    }
                }
            } else {
                TemplateContainerData<SearchBook> containerData = view.getContainerData();
                Books containBook = view.book;
                if (containerData != null && containBook != null) {
                    EventService eventService = ServiceLocator.get(EventService.class);
                    if (eventService != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("page_key", containerData.getPageKey());
                        map.put("book_id", containBook.getBookId());
                        map.put("story_id", containBook.getStoryId());
                        map.put("module_name", "");
                        Map<String, String> map2 = containerData.getStatParams();
                        if (map2 != null && map2.size() > 0) {
                            map.putAll(map2);
                        }
                        String pageTemplate = containerData.getPageTemplate();
                        eventService.trackClick(pageTemplate, pageTemplate, "page_search_result_query_book_clk", map);
                    }
                }
            }
            // Navigation runs whether or not the click was tracked. The book's map is copied into
            // a fresh map, which is passed with the container data to SchemeNavigator.
            HashMap<String, Object> param = new HashMap<>();
            param.putAll(view.book.toHashMap());
            SchemeNavigator.open(param, view.getContainerData());
        }

        @Override
        public void createContentView(Context context) {
            setBackgrounds(null, null);

            // Example: a 1080 px screen with a 40 px horizontal margin gives 1080 - 80 = 1000 px.
            containerWidth = DensityUtils.getScreenWidth(AppContextHolder.getContext()) - CoverUtils.getHorizontalMargin() * 2;

            View view = LayoutInflater.from(context).inflate(R.layout.search_result_book_template, this);

            coverWidget = view.findViewById(R.id.tpl_imageview);
            bookNameView = view.findViewById(R.id.tpl_book_name);
            displayInfoView = view.findViewById(R.id.tpl_book_display_info);
            descView = view.findViewById(R.id.tpl_book_desc);
            bottomTextView = view.findViewById(R.id.tpl_book_bottomtext);

            addShelfText = view.findViewById(R.id.add_bookshelf_tv);
            readBookText = view.findViewById(R.id.read_book_tv);

            addShelfIcon = view.findViewById(R.id.add_bookshelf_iv);

            addShelfLayout = view.findViewById(R.id.add_bookshelf_ll);
            readBookLayout = view.findViewById(R.id.read_book_ll);

            buttonLayout = view.findViewById(R.id.btn_layout);

            coverWidget.getBookCoverView().setNeedMask(false);

            // On a fresh view both sizes are still 0, so the cover keeps the layout's size until
            // updateStyles computes them.
            if (coverHeight > 0 && coverWidth > 0) {
                coverWidget.getLayoutParams().height = coverHeight;
                coverWidget.getLayoutParams().width = coverWidth;
            }

            // The shelf and read buttons get their own listeners. A tap anywhere else on the card
            // goes to the view-level listener.
            addShelfLayout.setOnClickListener(new SearchBookAddShelfListener(this));
            readBookLayout.setOnClickListener(new SearchBookReadListener(this));
            setOnClickListener(new SearchBookToggleListener(this));
        }

        /**
         * With no book bound this does nothing. An empty description or bottom text clears that
         * view's text.
         */
        private void updateTexts() {
            if (book == null) {
                return;
            }

            // The book name is always set. Display info is shown whenever it is non-null, so an
            // empty string still leaves that view visible with no text.
            Spannable text = SearchTextHelper.toSpannable(book.getDisplayBookName());
            bookNameView.setText(text);
            if (book.getDisplayInfo() != null) {
                text = SearchTextHelper.toSpannable(book.getDisplayInfo());
                displayInfoView.setText(text);
                displayInfoView.setVisibility(VISIBLE);
            } else {
                displayInfoView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(book.getDesc())) {
                String desc = book.getDesc();
                // The pattern strips every whitespace character, so "a b\nc" becomes "abc".
                desc = desc.replaceAll("\\s*", "");
                text = SearchTextHelper.toSpannable(desc);

                descView.setText(text);
            } else {
                descView.setText("");
            }

            if (!TextUtils.isEmpty(book.getBottomText())) {
                text = SearchTextHelper.toSpannable(book.getBottomText());
                bottomTextView.setText(text);
            } else {
                bottomTextView.setText("");
            }

        }

        private void updateStyles() {
            // The cover width is a fifth of the container: a 1000 px container gives (int)(1000 *
            // 0.2) = 200 px, and CoverUtils derives the matching height.
            coverWidth = (int) (containerWidth * 0.2);
            coverHeight = CoverUtils.getCoverHeight(coverWidth);

            if (coverHeight > 0 && coverWidth > 0) {
                coverWidget.getLayoutParams().height = coverHeight;
                coverWidget.getLayoutParams().width = coverWidth;
            }

            coverWidget.onThemeChanged();
            addShelfText.setTextColor(getResources().getColor(R.color.CO1));
            bookNameView.setTextColor(getResources().getColor(R.color.CO1));
            // The display-info colour depends on the text already set. Text containing the fixed
            // marker string gets CO1, any other non-empty text gets CO3, and empty text keeps its
            // current colour.
            if (!TextUtils.isEmpty(displayInfoView.getText())) {
                if (displayInfoView.getText().toString().contains("原名")) {
                    displayInfoView.setTextColor(getResources().getColor(R.color.CO1));
                } else {
                    displayInfoView.setTextColor(getResources().getColor(R.color.CO3));
                }
            }

            descView.setTextColor(getResources().getColor(R.color.CO3));
            bottomTextView.setTextColor(getResources().getColor(R.color.CO3));

            // Both buttons get rounded backgrounds with a 10 dp radius on all four corners,
            // converted to pixels for the current density.
            addShelfLayout.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO8),
                    DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10)));
            readBookLayout.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO10),
                    DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10)));

            // Button heights and text sizes go through DimenUtils.getScaledDimen, so they follow
            // its scaling rather than fixed pixel values.
            addShelfLayout.getLayoutParams().height = (int) DimenUtils.getScaledDimen(getContext(), 44);
            readBookLayout.getLayoutParams().height = (int) DimenUtils.getScaledDimen(getContext(), 44);
            bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledDimen(getContext(), 16));
            displayInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledDimen(getContext(), 12));
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledDimen(getContext(), 12));
            bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledDimen(getContext(), 12));

        }

        @Override
        public void onExposed(final int position) {
            super.onExposed(position);

            // Exposure mirrors the click split: primary books send the aladdin exposure event, and
            // others send the query exposure event with an empty module_name.
            if (book != null && book.isPrimary()) {
                TemplateContainerData<SearchBook> containerData = getContainerData();
                Books containBook = book;
                // Each early return here also skips the recall event below.
                if (containerData == null || containBook == null) {
                    return;
                }
                EventService eventService = ServiceLocator.get(EventService.class);
                if (eventService == null) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("page_key", containerData.getPageKey());
                map.put("book_id", containBook.getBookId());
                map.put("story_id", containBook.getStoryId());
                Map<String, String> map2 = containerData.getStatParams();
                if (map2 != null && map2.size() > 0) {
                    map.putAll(map2);
                }
                String pageTemplate = containerData.getPageTemplate();
                eventService.trackExposure(pageTemplate, pageTemplate, "page_search_result_aladdin_book_expo", map);
            } else {
                TemplateContainerData<SearchBook> containerData = getContainerData();
                Books containBook = book;
                if (containerData == null || containBook == null) {
                    return;
                }
                EventService eventService = ServiceLocator.get(EventService.class);
                if (eventService == null) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("page_key", containerData.getPageKey());
                map.put("book_id", containBook.getBookId());
                map.put("story_id", containBook.getStoryId());
                map.put("module_name", "");
                Map<String, String> map2 = containerData.getStatParams();
                if (map2 != null && map2.size() > 0) {
                    map.putAll(map2);
                }
                String pageTemplate = containerData.getPageTemplate();
                eventService.trackExposure(pageTemplate, pageTemplate, "page_search_result_query_book_expo", map);
            }


            // A separate recall event fires only at position 0, and only when the display info
            // contains the fixed marker string. It is sent in addition to the exposure event
            // above.
            if (position == 0 && book.getDisplayInfo() != null && book.getDisplayInfo().contains("关键字")) {
                TemplateContainerData<SearchBook> containerData = getContainerData();
                Books containBook = book;
                if (containerData == null || containBook == null) {
                    return;
                }
                EventService eventService = ServiceLocator.get(EventService.class);
                if (eventService == null) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("page_key", containerData.getPageKey());
                map.put("book_id", containBook.getBookId());
                map.put("story_id", containBook.getStoryId());
                map.put("module_name", "");
                Map<String, String> map2 = containerData.getStatParams();
                if (map2 != null && map2.size() > 0) {
                    map.putAll(map2);
                }
                String pageTemplate = containerData.getPageTemplate();
                eventService.trackEvent(pageTemplate, pageTemplate, "koc_book_recall", map);
            }
        }

        @Override
        public void setTemplateData(Object data, int position) {
            // The data must be a SearchBook, since any other type throws ClassCastException here.
            SearchBook searchBook = (SearchBook) data;
            book = searchBook.getBook();
            // When the SearchBook has no book, none of the views are updated and they keep what
            // the previous bind left.
            if (book != null) {

                coverWidget.setImageUrl(book.getImgUrl());
                coverWidget.setCornerData(book.getCornerTagExt());

                // The shelf row is shown only for primary books while FeatureSwitch.isOn() is
                // false. Its text and icon follow whether ClickTracker reports the book id as
                // already on the shelf.
                if (book.isPrimary() && !FeatureSwitch.isOn()) {
                    if (ClickTracker.isInBookshelf(String.valueOf(book.getBookId()))) {
                        addShelfText.setText(R.string.search_book_already_on_bookshelf);
                        addShelfIcon.setImageResource(R.drawable.search_book_inshelf);
                    } else {
                        addShelfText.setText(R.string.search_book_add_bookshelf);
                        addShelfIcon.setImageResource(R.drawable.search_book_not_inshelf);
                    }
                    buttonLayout.setVisibility(VISIBLE);
                } else {
                    buttonLayout.setVisibility(GONE);
                }
                readBookText.setText(book.getReadBtn());

                // updateTexts runs before updateStyles, so the display-info colour is picked from
                // the text of this bind.
                updateTexts();
                updateStyles();
            }


        }

        @Override
        public void onSkinUpdate() {
            // Styles run before texts here, so the display-info colour is picked from the text
            // left by the last bind.
            super.onSkinUpdate();
            updateStyles();
            updateTexts();
        }

        @Override
        public void setPosition(int position) {
            // The passed value minus the margins on both sides becomes the container width, and
            // updateStyles then resizes the cover and buttons from it.
            containerWidth = position - CoverUtils.getHorizontalMargin() * 2;
            updateStyles();
        }
    }
}
