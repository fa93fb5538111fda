/*
 * Shows the user's own book shelf as a compact full-width card. The books come from the native
 * call "getBooksOnShelf", made in configSpan and again on every onResume, not from the template
 * data. showBooks hides the card when the result is empty, shows a one-book row for a single book,
 * and otherwise shows a horizontal list of BookUdItemHolder cells beside a tool column. Book
 * clicks go to a scheme or to ClickTracker, and then a click or exposure event goes to
 * EventService when page name and key are set. The tool column opens a router page and reports its
 * own click.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateLifecycleListener;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.BookLRWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.NativeOneRowMultiBookList;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bravadex.android.templates.utils.NativeApiCaller;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bravadex.android.templates.utils.ViewSizeUtils;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobileplatform.SQMobilePlatform;
import localbook.LocalBookService;
import locator.ServiceLocator;
import b60.SkinAware;
import app.service.api.EventService;
import attach.ViewAttachRegistry;

/**
 * 小书架
 */
public class NativeMiniShelfTemplate extends BaseTemplate<TemplateContainerData<NativeOneRowMultiBookList>> {
    @Override
    @NonNull
    public Object getTemplateName() {
        // This string is the name the template is registered and looked up by.
        return "NativeMiniShelf";
    }

    @Override
    protected TemplateView createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        Context context = ViewAttachRegistry.wrapContext(inflater.getContext());
        return new NativeMiniShelfTemplate.NativeMiniShelfView(context);
    }

    public static class NativeMiniShelfView extends BookTemplateView implements TemplateLifecycleListener {
        public static final int defaultIndex = 0;

        /**
         * Exactly one of singleBookWidget and multiBookContainer is visible after showBooks runs.
         * Both are null until createContentView builds them.
         */
        private OneBookWidget singleBookWidget;
        private LinearLayout multiBookContainer;
        private ImageView labelIcon;
        private ImageView arrowIcon;

        public NativeMiniShelfView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void configSpan() {
            setFullSpan(true);
            // The shelf list reaches showBooks through the callback. Nothing is shown from here
            // until that callback runs.
            NativeApiCaller.call("getBooksOnShelf", list -> showBooks(this, list), new CropQuad(this));
        }

        /**
         * Static, so it works on the view passed in. For example, a list of three books makes
         * multiBookContainer visible and passes all three to listWidget. A single book is cast to
         * Books and shown in the one-book row instead. A null or empty list hides the whole
         * template.
         */
        public static void showBooks(NativeMiniShelfView obj, List list) {
            if (list == null || list.size() == 0) {
                obj.hideTemplate();
                return;
            }
            // show() runs before the layout branch, so a card hidden by an earlier empty result
            // reappears once books return.
            obj.show();
            if (list.size() == 1) {
                obj.singleBookWidget.setVisibility(VISIBLE);
                obj.multiBookContainer.setVisibility(GONE);
                obj.singleBookWidget.setData((Books) list.get(0));
            } else {
                obj.singleBookWidget.setVisibility(GONE);
                obj.multiBookContainer.setVisibility(VISIBLE);
                obj.listWidget.setData(list);
            }
        }

        @Override
        protected void onBookClick(Books book, int index) {
            // The single-book row's click passes getBook(), which stays null until setData has
            // run, so such clicks are dropped here.
            if (book == null) {
                return;
            }
            String scheme = book.getScheme();
            // A non-empty scheme takes precedence; only books without one go through ClickTracker.
            if (!TextUtils.isEmpty(scheme)) {
                SchemeNavigator.open(scheme);
            } else {
                ClickTracker.handleBookClick(getContainerData(), getSubModuleName(), book, null, index, false);
            }
            // This check runs whichever branch above was taken, so a book of local type 4 gets
            // both the navigation and the LocalBookService callback.
            if (book.getLocalBookType() == 4) {
                ServiceLocator.get(LocalBookService.class).onLocalBookClick(book);
            }
            TemplateContainerData<NativeOneRowMultiBookList> containerData = getContainerData();
            // The event is sent only when container data exists, page name and page key are
            // non-empty, and an EventService is registered. Otherwise navigation still happens,
            // but nothing is tracked.
            if (containerData != null && !TextUtils.isEmpty(containerData.getPageName())
                    && !TextUtils.isEmpty(containerData.getPageKey())) {
                EventService statisticsApi = SQMobilePlatform.get(EventService.class);
                if (statisticsApi != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("page_key", containerData.getPageKey());
                    params.put("module_id", containerData.getModuleId());
                    params.put("module_name", containerData.getModuleName());
                    params.put("template", containerData.getTemplateType());
                    params.put("book_id", String.valueOf(book.getBookId()));
                    params.put("book_type", String.valueOf(book.getLocalBookType()));
                    params.put("rid_id", book.getRid());
                    params.put("rid_type", book.getRidType());
                    params.put("book_index", String.valueOf(index));
                    // Later putAll calls overwrite earlier keys, so container extras replace the
                    // fixed fields and the book's ut params replace both. For example, an extra
                    // named "book_index" would replace the computed index.
                    Map<String, String> extraParams = containerData.getExtraParams();
                    if (extraParams != null && extraParams.size() > 0) {
                        params.putAll(extraParams);
                    }
                    String pageName = containerData.getPageName();
                    if (!book.getUtParams().isEmpty()) {
                        params.putAll(book.getUtParams());
                    }
                    // The page name is passed as both of the first two arguments.
                    statisticsApi.trackClick(pageName, pageName, "shelf_book_cover_clk", params);
                }
            }
        }

        @Override
        public void onBookExposed(Books book, int index) {
            if (book == null) {
                return;
            }
            // Each Books object reports exposure at most once. The flag is set before the page
            // checks below, so a book is marked exposed even when no event is sent and will not
            // report later.
            if (book.hasExposed()) {
                return;
            }
            book.setHasExposed(true);
            TemplateContainerData<NativeOneRowMultiBookList> containerData = getContainerData();
            if (containerData != null && !TextUtils.isEmpty(containerData.getPageName())
                    && !TextUtils.isEmpty(containerData.getPageKey())) {
                EventService statisticsApi = SQMobilePlatform.get(EventService.class);
                if (statisticsApi != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("page_key", containerData.getPageKey());
                    params.put("module_id", containerData.getModuleId());
                    params.put("module_name", containerData.getModuleName());
                    params.put("template", containerData.getTemplateType());
                    params.put("book_id", String.valueOf(book.getBookId()));
                    params.put("book_type", String.valueOf(book.getLocalBookType()));
                    params.put("rid_id", book.getRid());
                    params.put("rid_type", book.getRidType());
                    params.put("book_index", String.valueOf(index));
                    Map<String, String> extraParams = containerData.getExtraParams();
                    if (extraParams != null && extraParams.size() > 0) {
                        params.putAll(extraParams);
                    }
                    String pageName = containerData.getPageName();
                    if (!book.getUtParams().isEmpty()) {
                        params.putAll(book.getUtParams());
                    }
                    // Builds the same parameters and override order as onBookClick, but sends them
                    // as an exposure event under a different event name.
                    statisticsApi.trackExposure(pageName, pageName, "shelf_book_cover_expo", params);
                }
            }
        }

        @Override
        public void createContentView(Context context) {
            // The single-book row starts hidden and stays so until showBooks sees exactly one
            // book. Both rows are 118dp tall, so the card height does not change between the two
            // modes.
            singleBookWidget = new OneBookWidget(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(118));
            singleBookWidget.setLayoutParams(lp);
            addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT, singleBookWidget, 16, 0, 16, 0);
            singleBookWidget.setVisibility(GONE);
            // The single row always reports index 0.
            singleBookWidget.setOnClickListener(v -> onBookClick(singleBookWidget.getBook(), 0));

            // multiBookContainer is not hidden here, so it stays visible with an empty list until
            // the first showBooks call.
            multiBookContainer = new LinearLayout(context);
            multiBookContainer.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(118));
            layoutParams.bottomMargin = dpToPx(2);
            multiBookContainer.setLayoutParams(layoutParams);
            addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT, multiBookContainer, 16, 0, 16, 0);

            // Each list cell is a BookUdItemHolder that uses this view for its context, its dp
            // conversion and its click handling.
            setItemHolderCreator(() -> new BookUdItemHolder(this));
            listWidget.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            listWidget.enableEdgeCheck();
            // Width 0 with weight 1 lets the list take whatever width remains after the 36dp tool
            // column and its 12dp left margin.
            LinearLayout.LayoutParams rvLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            rvLayoutParams.topMargin = dpToPx(20);
            rvLayoutParams.weight = 1f;
            multiBookContainer.addView(listWidget, rvLayoutParams);

            LinearLayout shelfToolContainer = new LinearLayout(context);
            shelfToolContainer.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams shelfToolLayoutParams = new FrameLayout.LayoutParams(dpToPx(36), ViewGroup.LayoutParams.MATCH_PARENT);
            shelfToolLayoutParams.leftMargin = dpToPx(12);
            shelfToolLayoutParams.topMargin = dpToPx(20);
            shelfToolContainer.setLayoutParams(shelfToolLayoutParams);
            multiBookContainer.addView(shelfToolContainer);

            labelIcon = new ImageView(context);
            labelIcon.setImageDrawable(getResources().getDrawable(R.drawable.qk_mini_shelf_label));
            shelfToolContainer.addView(labelIcon);
            arrowIcon = new ImageView(context);
            arrowIcon.setImageResource(R.drawable.qk_mini_shelf_right_btn);
            shelfToolContainer.addView(arrowIcon);
            // Opens the router page only when a RouterApi is registered, then reports a click
            // carrying module fields only, with no book fields. Extras may overwrite the four
            // fixed keys.
            shelfToolContainer.setOnClickListener(v -> {
                RouterApi routerApi = SQMobilePlatform.get(RouterApi.class);
                if (routerApi != null) {
                    routerApi.openPage(3, null);
                }
                TemplateContainerData<NativeOneRowMultiBookList> containerData = getContainerData();
                if (containerData != null && !TextUtils.isEmpty(containerData.getPageName())
                        && !TextUtils.isEmpty(containerData.getPageKey())) {
                    EventService statisticsApi = SQMobilePlatform.get(EventService.class);
                    if (statisticsApi != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("page_key", containerData.getPageKey());
                        params.put("module_id", containerData.getModuleId());
                        params.put("module_name", containerData.getModuleName());
                        params.put("template", containerData.getTemplateType());
                        Map<String, String> extraParams = containerData.getExtraParams();
                        if (extraParams != null && extraParams.size() > 0) {
                            params.putAll(extraParams);
                        }
                        String pageName = containerData.getPageName();
                        statisticsApi.trackClick(pageName, pageName, "shelf_2shelf_clk", params);
                    }
                }
            });
            // Registers for onResume, which fetches the shelf again each time.
            getContainer().addLifecycleListener(this);
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {
            // Uses the same call and callback as configSpan, so the shelf refreshes each time the
            // container resumes.
            NativeApiCaller.call("getBooksOnShelf", list -> showBooks(NativeMiniShelfView.this, list), new CropQuad(this));
        }

        @Override
        public void setTemplateData(@NonNull Object data, int index) {
            // Only casts the data, which throws for a wrong type. No field from it is applied to
            // the view.
            NativeOneRowMultiBookList list = (NativeOneRowMultiBookList) data;
        }

        @Override
        public void applySkin() {
            super.applySkin();
            // The background drawable is reset on every skin change.
            setBackgroundDrawable(getResources().getDrawable(R.drawable.qk_mini_shelf_bg));
            // labelIcon is null until createContentView runs. In night mode it is tinted white;
            // otherwise the filter is cleared so it shows its own colours again after switching
            // back.
            if (labelIcon != null) {
                if (ViewAttachRegistry.isNightMode(getContext())) {
                    labelIcon.setColorFilter(SkinHelper.createTintColorFilter(Color.WHITE));
                } else {
                    labelIcon.setColorFilter(null);
                }
            }
        }

        /**
         * A horizontal row: a weight-1 frame holding the book widget with the label overlaid on
         * it, then an action button at the end. It registers with ViewAttachRegistry only while
         * attached to a window.
         */
        public static class OneBookWidget extends LinearLayout implements SkinAware {

            private BookLRWidget bookWidget;
            private Books book;
            private TextWidget labelView;
            private TextWidget actionView;

            public OneBookWidget(Context context) {
                super(context);
                setOrientation(LinearLayout.HORIZONTAL);
                setGravity(Gravity.CENTER_VERTICAL);

                FrameLayout bookContainer = new FrameLayout(context);
                // Zero width with weight 1 gives the book area all the space the action view
                // leaves.
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                params.weight = 1f;
                addView(bookContainer, params);
                bookWidget = new BookLRWidget(context);
                bookWidget.getBookCoverView().setRadius(4);
                bookWidget.getBookNameView().setTypeface(Typeface.DEFAULT);
                bookWidget.getBookClassView().setMaxLines(2);
                bookContainer.addView(bookWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ViewSizeUtils.resize(bookWidget.getBookCoverView(), DensityUtils.dip2px(context, 58));

                labelView = new TextWidget(context);
                labelView.setAdaptiveTextSize(10);
                labelView.setMaxLines(1);
                labelView.setVisibility(View.GONE);
                labelView.setPadding(DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 1),
                        DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 1));
                // The label is added to the frame after the book widget, so it is drawn over it at
                // the frame's top-start corner.
                bookContainer.addView(labelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                actionView = new TextWidget(context);
                actionView.setAdaptiveTextSize(10);
                actionView.setPadding(DensityUtils.dip2px(context, 8), DensityUtils.dip2px(context, 2),
                        DensityUtils.dip2px(context, 8), DensityUtils.dip2px(context, 2));
                addView(actionView);
            }

            public Books getBook() {
                return book;
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Registration on attach and unregistration on detach keep the two calls paired
                // for each time the view is attached.
                ViewAttachRegistry.register(getContext(), this);
            }

            @Override
            protected void onDetachedFromWindow() {
                ViewAttachRegistry.unregister(getContext(), this);
                super.onDetachedFromWindow();
            }

            /**
             * Stores the book so that the click listener set up in createContentView can read it
             * through getBook.
             */
            public void setData(@NonNull Books data) {
                this.book = data;
                BookLRWidget bookWidget = this.bookWidget;
                bookWidget.getBookCoverView().setData(data);
                bookWidget.getBookNameView().setText(data.getBookName());
                // Falls back to the description when the display info is empty.
                bookWidget.getBookClassView().setText(!TextUtils.isEmpty(data.getDisplayInfo()) ? data.getDisplayInfo() : data.getDesc());
                bookWidget.getBookClassView().setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the rank view's space in the layout.
                bookWidget.getBookRankTextView().setVisibility(View.INVISIBLE);

                if (!TextUtils.isEmpty(data.getLabel())) {
                    labelView.setVisibility(VISIBLE);
                    labelView.setText(data.getLabel());
                } else {
                    labelView.setVisibility(GONE);
                }
                // The button text depends only on whether the book opens as audio.
                actionView.setText(book.isOpenAudio() ? "立即听书" : "立即阅读");
            }

            @Override
            public void applySkin() {
                // actionView and labelView are null-checked because applySkin may run before the
                // constructor has assigned them.
                if (actionView != null) {
                    actionView.setTextColor(getResources().getColor(R.color.CO25));
                    int bgColor = getResources().getColor(R.color.CO10);
                    int radius = DensityUtils.dip2px(getContext(), 10);
                    actionView.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius));
                }

                if (labelView != null) {
                    int bgColor = getResources().getColor(R.color.CO13);
                    // Only two of the four corner radii are non-zero, so the label gets a partly
                    // rounded background.
                    labelView.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(bgColor, DensityUtils.dip2px(getContext(), 4), 0, DensityUtils.dip2px(getContext(), 4), 0));
                }
            }
        }
    }
}
