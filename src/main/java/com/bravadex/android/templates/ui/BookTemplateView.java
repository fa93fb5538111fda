package com.bravadex.android.templates.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.ClickReporter;
import com.bravadex.android.templates.utils.ClickTracker;
import com.norveza.platform.widgets.ListWidget;

/**
 * The base of template views that show books: a title bar, a list of items drawn by
 * {@link ItemRenderer}s, and book clicks and exposures reported and handled the same way for
 * every such template.
 *
 * @param <DATA> the data of the template
 */
public abstract class BookTemplateView<DATA> extends BaseTemplateView<DATA> {

    /** The list of the template's items, made by {@link #createListWidget}. */
    protected ListWidget listWidget;

    private ViewGroup itemViewContainer;

    public BookTemplateView(Context context) {
        super(context);
    }

    /** Adds the default title bar above the content. */
    public void createTitleBar() {
        initDefaultTitleBar();
    }

    /**
     * Makes the item list, laid out horizontally, whose items the renderers made by
     * {@code factory} draw. Callers add it to the content themselves.
     */
    public void createListWidget(ListWidget.ItemCreatorFactory factory) {
        listWidget = new ListWidget(getContext());
        listWidget.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        listWidget.setItemViewCreator(factory);
    }

    /** Sets the renderers of the item list, making the list first when there is none. */
    public void setItemCreator(ListWidget.ItemCreatorFactory factory) {
        if (listWidget == null) {
            createListWidget(factory);
        } else {
            listWidget.setItemViewCreator(factory);
        }
    }

    /**
     * Adds {@code child} to the content at {@code index} (-1 for the end) with the given padding
     * in dp.
     */
    public void addContentView(int index, View child, int padStart, int padTop, int padEnd, int padBottom) {
        addViewWithPadding(index, child, dpToPx(padStart), dpToPx(padTop), dpToPx(padEnd), dpToPx(padBottom));
    }

    /** The view whose children are checked for item exposure. */
    public void setItemViewContainer(ViewGroup container) {
        this.itemViewContainer = container;
    }

    @Override
    protected ViewGroup getItemViewContainer() {
        return itemViewContainer != null ? itemViewContainer : listWidget;
    }

    /**
     * The book shown by the item view at child index {@code position} of the list (the index the
     * item exposure passes), or null when there is none there.
     */
    public Books getBookAt(int position) {
        Object item = listWidget == null ? null : listWidget.getItem(position);
        return item instanceof Books ? (Books) item : null;
    }

    /** Hides the whole template, for data that has nothing to show. */
    public void hideTemplate() {
        hide();
    }

    /** Hides the whole template; the same as {@link #hideTemplate()}. */
    public void showEmpty() {
        hide();
    }

    /** Builds the template's views: by default just the title bar. */
    @Override
    public void onCreate(Context context) {
        createContentView(context);
    }

    /** Builds the content of the template; the default is the title bar alone. */
    public void createContentView(Context context) {
        initDefaultTitleBar();
    }

    /** Restyles the template for the current skin; called when the theme changes. */
    public void applySkin() {
    }

    /** The name of the module part the events of this template are reported under. */
    public String getSubModuleName() {
        return getContainerData() != null ? getContainerData().getModuleName() : null;
    }

    /** The same as {@link #setItemCreator}. */
    public void setItemViewCreator(ListWidget.ItemCreatorFactory factory) {
        setItemCreator(factory);
    }

    /** The same as {@link #setItemCreator}. */
    public void setListItemCreator(ListWidget.ItemCreatorFactory factory) {
        setItemCreator(factory);
    }

    /** The same as {@link #setItemCreator}. */
    public void setItemHolderCreator(ListWidget.ItemCreatorFactory factory) {
        setItemCreator(factory);
    }

    /** The same as {@link #addContentView(int, View, int, int, int, int)}. */
    public void addChildView(int index, View child, int padStart, int padTop, int padEnd, int padBottom) {
        addContentView(index, child, padStart, padTop, padEnd, padBottom);
    }

    /** Adds {@code content} as the template's content. */
    public void setContentView(View content) {
        addContentView(content);
    }

    public void setTemplateContentView(View content) {
        addContentView(content);
    }

    /** Sets the margins of the card, in pixels. */
    public void setContentMargin(int left, int top, int right, int bottom) {
        setWrapperMargins(left, top, right, bottom);
    }

    public void setContentMargins(int left, int top, int right, int bottom) {
        setWrapperMargins(left, top, right, bottom);
    }

    public void setContainerMargin(int left, int top, int right, int bottom) {
        setWrapperMargins(left, top, right, bottom);
    }

    /** Shows {@code imgUrl} as the background image of the card. */
    public void setBackImage(String imgUrl) {
        setBgImage(imgUrl);
    }

    /** Reports the items now on screen. */
    public void refreshExposure() {
        exposeVisibleItems();
    }

    /** Whether most of {@code view} is on screen. */
    public boolean isVisibleOnScreen(View view) {
        return isViewVisible(view);
    }

    /** The same as {@link #hideTemplate()}. */
    public void hideView() {
        hide();
    }

    public int dp2px(float dp) {
        return dpToPx(dp);
    }

    public int dip2px(float dp) {
        return dpToPx(dp);
    }

    /** Reports the click on {@code book} and opens it. */
    protected void onBookClick(Books book, int position) {
        ClickTracker.handleBookClick(getContainerData(), "", book, position);
    }

    /** Reports that {@code book} was shown, once per book. */
    public void onBookExposed(Books book, int position) {
        if (book == null || book.hasExposed()) {
            return;
        }
        book.setHasExposed(true);
        ClickReporter.reportExposure(getContainerData(), book, null, position);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applySkin();
        if (listWidget != null) {
            listWidget.onThemeChanged();
        }
    }

    /**
     * Draws one item of the list. Subclasses make the item's view ({@link #createView} or
     * {@link #createItemView}), bind it ({@link #bindItem} or {@link #bindView}), and handle book
     * clicks in {@link #onItemClick(View, Books, int)}; a click on a book reports and opens it by
     * default.
     */
    public abstract class ItemRenderer extends ListWidget.ItemCreator<Object> {

        @Override
        public View createView(Context context) {
            return createItemView(context);
        }

        /** Makes the view of an item; used when {@link #createView} is not overridden. */
        public View createItemView(Context context) {
            return new View(context);
        }

        @Override
        public void bindItem(@NonNull View view, @NonNull Object data, int position) {
            bindView(view, data, position);
        }

        /** Binds an item to its view; used when {@link #bindItem} is not overridden. */
        public void bindView(@NonNull View view, @NonNull Object data, int position) {
        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull Object data, int position) {
            if (data instanceof Books) {
                onItemClick(view, (Books) data, position);
            }
        }

        public void onItemClick(@NonNull View view, @NonNull Books item, int position) {
            onBookClick(item, position);
        }

        /** Restyles the item views for the current theme. */
        public void refreshStyle() {
        }

        /** Called when the skin changes. */
        public void onSkinUpdate() {
            refreshStyle();
        }
    }
}
