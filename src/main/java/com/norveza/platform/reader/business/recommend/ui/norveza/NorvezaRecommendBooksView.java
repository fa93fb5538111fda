/*
 * Renders a chapter-end list of recommended books with a feedback icon, leaving shelf, opening and
 * selection behaviour to subclasses through abstract methods. The constructor inflates the layout
 * and attaches a BookListAdapter, which binds each row from the books list and installs the row
 * listeners; those call back into addBook, openBook, trackClick and onBookItemSelected on this
 * view. All analytics go through trackClick to EventService with recommend_style "multi". A tap on
 * the feedback icon builds a Feedback record and hands it to the optional page view.
 */
package com.norveza.platform.reader.business.recommend.ui.norveza;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BookOperatorView;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;
import com.norveza.platform.reader.business.recommend.ui.ExtraConfigProvider;
import com.norveza.platform.reader.business.recommend.ui.RecommendBooksPageView;
import com.norveza.platform.reader.business.recommend.widget.ChapterEndRecommendBookTagView;
import com.norveza.platform.reader.business.recommend.widget.RecommendBookTitleView;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.ScoreWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;
import recommend.books.BookTagHelper;
import recommend.books.RecommendBooksHolder;
import locator.ServiceLocator;
import app.service.api.EventService;

/**
 * Acts as its own click listener for the feedback icon, and reports exclusiveBanner = true through
 * getExtraConfigInfo.
 */
public abstract class NorvezaRecommendBooksView extends FrameLayout implements View.OnClickListener, ExtraConfigProvider {

    /**
     * May be empty; it is sent unchanged as ori_book_id and forms the front of the key built by
     * getUTCrazyHelperKey.
     */
    private final String oriBookId;
    /**
     * Joined to oriBookId with an underscore in getUTCrazyHelperKey.
     */
    private final int position;
    /**
     * The adapter's only data source: getCount, getItem and getView all read this list by row
     * index.
     */
    private final List<Books> books = new ArrayList<>();
    /**
     * May be null; trackClick then leaves out the recommend_* and module_name params, and onClick
     * sends no feedback.
     */
    protected ChapterEndBookRecommend recommend;

    @Nullable
    private Runnable pendingTask;

    /**
     * Optional receiver of feedback; when null the feedback icon does nothing.
     */
    @Nullable
    RecommendBooksPageView pageView;

    private ListView bookList;

    private ImageView feedbackIcon;

    public NorvezaRecommendBooksView(@NonNull Context context, final String oriBookId,
                                   int position, ChapterEndBookRecommend recommend, @Nullable RecommendBooksPageView pageView) {
        super(context);
        this.oriBookId = oriBookId;
        this.recommend = recommend;
        this.pageView = pageView;
        this.position = position;

        // Both run before the layout is inflated; getRecommendBooksUTHelper is abstract and called
        // from this constructor, so a subclass override runs before the subclass's own field
        // initializers and must not depend on them.
        getUTCrazyHelperKey();
        getRecommendBooksUTHelper();

        // Inflating with this as root attaches the layout as children, so the findViewById calls
        // below resolve within it.
        LayoutInflater.from(getContext()).inflate(R.layout.platform_view_reader_recommend_book, this);
        bookList = findViewById(R.id.reader_rec_book_list);
        final RecommendBookTitleView title = findViewById(R.id.reader_rec_book_list_title);
        feedbackIcon = findViewById(R.id.reader_rec_book_feedback_icon);

        // The adapter is an inner class, so it reads books and the callbacks of this instance.
        BookListAdapter adapter = new BookListAdapter();
        bookList.setAdapter(adapter);
        feedbackIcon.setOnClickListener(this);
    }

    /**
     * Called by BookAddClickListener. A null book is ignored with no event; otherwise the
     * subclass's addBookToShelf runs first and the add2shelf click is logged after it.
     */
    void addBook(final Books book) {
        if (book == null) {
            return;
        }
        addBookToShelf(book);
        trackClick(false, "chapter_recom_book_add2shelf", book);
    }

    @NonNull
    private String getUTCrazyHelperKey() {
        // Example: oriBookId "b1" with position 2 gives "b1_2"; an empty or null id gives "_2".
        final String key = TextUtils.isEmpty(oriBookId)
                ? "_" + position
                : oriBookId + "_" + position;
        return key;
    }

    private void checkBookList() {
        if (!books.isEmpty()) {
            throw new NullPointerException();
        }
    }

    /**
     * Package-private and final so the listener classes in this package can log through it. An
     * empty or null eventId logs nothing. Every sent event holds ori_book_id and recommend_style;
     * recommend adds its four fields and book adds book_id, rid_id and rid_type, each only when
     * non-null.
     */
    final void trackClick(final boolean isExposure, final String eventId, final Books book) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        // The service is looked up on every call rather than kept in a field.
        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("ori_book_id", oriBookId);
        params.put("recommend_style", "multi");
        if (recommend != null) {
            params.put("recommend_interval", String.valueOf(recommend.getBookRecommendInterval()));
            params.put("recommend_chapter_num", String.valueOf(recommend.getBookRecommendChapterNum()));
            params.put("recommend_position", String.valueOf(recommend.getBookRecommendPosition()));
            params.put("module_name", recommend.getModuleName());
        }
        if (book != null) {
            params.put("book_id", book.getBookId());
            params.put("rid_id", book.getRid());
            params.put("rid_type", book.getRidType());
        }

        // isExposure picks trackExposure over trackClick; both get the same two leading page_read
        // arguments.
        if (isExposure) {
            eventService.trackExposure("page_read", "page_read", eventId, params);
        } else {
            eventService.trackClick("page_read", "page_read", eventId, params);
        }
    }

    @Override
    public Map<Object, Object> getExtraConfigInfo() {
        // A new map on each call, holding only exclusiveBanner = true.
        Map<Object, Object> extraInfo = new HashMap<>();
        extraInfo.put("exclusiveBanner", true);
        return extraInfo;
    }

    /**
     * Returns 4 here; subclasses may override it.
     */
    protected int getShowItemCount() {
        return 4;
    }

    @Override
    public void onClick(View v) {
        // Only the feedback icon is handled; clicks from any other view have no effect.
        if (v.getId() == R.id.reader_rec_book_feedback_icon) {
            // Both are needed: pageView receives the feedback and recommend supplies its
            // close-aging duration.
            if (pageView != null && recommend != null) {
                ChapterEndBookRecommend.Feedback fb = new ChapterEndBookRecommend.Feedback();
                fb.setItemType(1);
                fb.setDuration(recommend.getCloseAging());
                pageView.onFeedback(fb, recommend);
                // The dislike event is logged after the page view has the feedback and carries no
                // book params.
                trackClick(false, "chapter_recom_book_dislike_clk", null);
            }
        }
    }

    /**
     * Receives a non-null book, since addBook filters out null first.
     */
    public abstract void addBookToShelf(@NonNull Books book);

    /**
     * Called from both the row listener and the read-button listener.
     */
    public abstract void openBook(Books book);

    /**
     * Fired after openBook and the click event when a row is tapped.
     */
    public abstract void onBookItemSelected();

    /**
     * Also called from the constructor; see the note there.
     */
    public abstract RecommendBooksHolder getRecommendBooksUTHelper();

    /**
     * Binds one row per entry of books; getItemId is just the row index, so ids follow position,
     * not the book.
     */
    class BookListAdapter extends BaseAdapter {
        // Enclosing view, used by the item click listeners
        final NorvezaRecommendBooksView outerView = NorvezaRecommendBooksView.this;

        @Override
        public int getCount() {
            // An empty list gives 0 rows.
            return books != null ? books.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list; for a non-empty list an index outside it throws from
            // List.get.
            return books.size() > 0 ? books.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            BookListAdapter.ViewHolder holder;
            // Only a fresh row is inflated, has its sub-views looked up and its score text sizes
            // set; a recycled row reuses the ViewHolder stored in its tag, so this setup runs once
            // per row view.
            if (contentView == null) {
                contentView = LayoutInflater.from(getContext())
                        .inflate(R.layout.platform_view_reader_recommend_book_item, parent, false);

                holder = new BookListAdapter.ViewHolder();
                holder.itemView = contentView;
                holder.coverView = contentView.findViewById(R.id.rec_imageview);
                holder.coverView.setRadius(4);
                holder.nameView = contentView.findViewById(R.id.tpl_book_name);
                holder.scoreWidget = contentView.findViewById(R.id.score_widget);
                holder.descView = contentView.findViewById(R.id.tpl_book_desc);
                holder.stateView = contentView.findViewById(R.id.tpl_book_state_info);
                holder.addButton = contentView.findViewById(R.id.book_item_add);
                holder.tagView = contentView.findViewById(R.id.tpl_book_operation_tag);
                // Sizes are converted from dp to pixels and passed with COMPLEX_UNIT_PX, e.g. 18dp
                // at density 2 gives 36px.
                holder.scoreWidget.setScoreNumTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimenUtils.dpToPx(NorvezaRecommendBooksView.this.getContext(), 18));
                holder.scoreWidget.setScoreUnitTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimenUtils.dpToPx(NorvezaRecommendBooksView.this.getContext(), 11));

                holder.scoreWidget.setNoScoreTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimenUtils.dpToPx(NorvezaRecommendBooksView.this.getContext(), 13));
                contentView.setTag(holder);
            } else {
                holder = (BookListAdapter.ViewHolder) contentView.getTag();
            }
            // Same empty-list rule as getItem.
            final Books book = books.size() > 0 ? books.get(position) : null;
            // The tag decides both the row height here and whether the tag view shows further
            // down.
            Books.OperationTag firstOperationTag = BookTagHelper.getFirstOperationTag(book);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Rows with a tag are 128dp tall and rows without are 104dp, e.g. 384px or 312px at
            // density 3; the height is written into the row's existing LayoutParams object.
            if (firstOperationTag != null) {
                layoutParams.height = DensityUtils.dip2px(AppContextHolder.getAppContext(), 128);
            } else {
                layoutParams.height = DensityUtils.dip2px(AppContextHolder.getAppContext(), 104);
            }
            if (book != null) {
                // Night mode selects the darker colour set and the skin colour filter. Every
                // colour below has one value for each branch.
                boolean isDebugMode = SkinHelper.isNightMode(getContext());
                // The colour filter is set in both branches so a recycled row does not keep the
                // other mode's filter.
                holder.coverView.setNeedMask(false);
                if (isDebugMode) {
                    holder.coverView.setColorFilter(SkinHelper.createColorFilter());
                } else {
                    holder.coverView.setColorFilter(null);
                }
                holder.coverView.setImageUrl(book.getImgUrl());
                String name = book.getBookName();
                holder.nameView.setText(name);
                holder.descView.setText(book.getDisplayDesc());
                holder.stateView.setText(book.getDisplayInfo());
                holder.scoreWidget.setScore(book.getScore());
                holder.scoreWidget.setScoreColor(Color.parseColor(isDebugMode ? "#854531" : "#ED6D46"));
                holder.scoreWidget.setNoScoreColor(Color.parseColor(isDebugMode ? "#8C8C8C" : "#999999"));
                BookOperatorView operatorView = holder.tagView;
                // Visibility is set in both branches for the same recycling reason.
                if (firstOperationTag != null) {
                    operatorView.setVisibility(VISIBLE);
                    operatorView.setData(firstOperationTag);
                    // Tag spacing is given in dp and converted on each bind; the image top margin
                    // is negative, so at density 2 it is -4px.
                    int extraWidth = DensityUtils.dip2px(getContext(), 12);
                    int maxWidth = DensityUtils.dip2px(getContext(), 160);
                    int tagWidth = DensityUtils.dip2px(getContext(), 4);
                    int imageWidth = DensityUtils.dip2px(getContext(), 16);
                    int imageMarginTop = DensityUtils.dip2px(getContext(), -2);
                    int textMarginLeft = DensityUtils.dip2px(getContext(), 4);
                    holder.tagView.updateTagLayout(extraWidth, maxWidth, tagWidth, imageWidth, imageMarginTop, textMarginLeft);
                } else {
                    operatorView.setVisibility(GONE);
                }
                // A new listener is made on each bind with this row's book, so a recycled row
                // opens the book it was last bound to.
                contentView.setOnClickListener(new BookItemClickListener(this, book));
                holder.nameView.setTextColor(Color.parseColor(isDebugMode ? "#BABABA" : "#222222"));

                // Shelf state is read fresh on each bind, so the notifyDataSetChanged from
                // BookAddClickListener can switch the button.
                final boolean isCached = ClickTracker.isBookInShelf(book.getBookId());
                final TextView addButton = holder.addButton;
                // In the shelf the button reads go_to_read and opens the book; otherwise it adds
                // the book. Only this branch picks its background drawable by night mode.
                if (isCached) {
                    addButton.setText(R.string.go_to_read);
                    addButton.setTextColor(Color.parseColor(isDebugMode ? "#A6FFFFFF" : "#FFFFFF"));
                    addButton.setBackground(isDebugMode ? ResourcesCompat.getDrawable(getResources(), R.drawable.view_reader_book_item_go_read_shape_dark, null) :
                            ResourcesCompat.getDrawable(getResources(), R.drawable.view_reader_book_item_go_read_shape, null));
                    addButton.setOnClickListener(new BookReadClickListener(this, book));

                } else {
                    addButton.setText(R.string.book_cover_bottom_button_addbook);
                    addButton.setAlpha(1f);
                    addButton.setTextColor(Color.parseColor(isDebugMode ? "#115941" : "#23B383"));
                    addButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.view_reader_book_item_add_btn_shape, null));
                    // Both branches replace the listener, so each bind leaves one action on the
                    // button.
                    addButton.setOnClickListener(new BookAddClickListener(this, book));
                }
            }
            return contentView;
        }

        /**
         * Caches one row's sub-views; it is stored in the row's tag when the row is created.
         */
        class ViewHolder {
            View itemView;
            ImageWidget coverView;
            TextView nameView;
            TextView descView;
            ScoreWidget scoreWidget;
            TextView addButton;
            ChapterEndRecommendBookTagView tagView;
            TextView stateView;
        }
    }
}
