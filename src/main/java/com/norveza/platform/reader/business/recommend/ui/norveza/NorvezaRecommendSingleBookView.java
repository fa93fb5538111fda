/*
 * Renders a chapter-end card for one recommended book with a feedback icon, leaving shelf, opening
 * and card-click behaviour to subclasses. The constructor inflates the layout, looks up each
 * sub-view, fixes score text sizes, caps the description at about 300dp worth of lines and pins
 * the card 120dp from the top. bindBookInfo fills the card from the first entry of books and wires
 * the card and add button; the add button's listener calls bindBookInfo again with its book, which
 * adds it to the shelf and rebinds. Events go through trackClick with recommend_style "single".
 */
package com.norveza.platform.reader.business.recommend.ui.norveza;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.AndroidUtils;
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
 * Acts as its own click listener, handling only the feedback icon.
 */
public abstract class NorvezaRecommendSingleBookView extends FrameLayout implements View.OnClickListener, ExtraConfigProvider {

    /**
     * May be empty; getUTCrazyHelperKey then gives an underscore followed by the position.
     */
    private String oriBookId;
    private final int position;
    /**
     * Only the entry at index 0 is shown; the list is created at the end of the constructor, after
     * all views are found.
     */
    private List<Books> books;
    /**
     * Declared non-null, so onClick reads it without a check, while trackClick still checks it.
     */
    @NonNull
    private ChapterEndBookRecommend recommend;

    @Nullable
    private Runnable pendingTask;

    /**
     * Optional receiver of feedback; when null the feedback icon does nothing.
     */
    @Nullable
    RecommendBooksPageView pageView;
    /**
     * The whole card; after a bind its click opens the bound book.
     */
    private View backView;
    private ImageWidget coverView;
    private TextView nameView;
    private TextView addButton;
    private TextView stateView;
    private ScoreWidget scoreWidget;
    protected TextView descView;
    private ConstraintLayout infoLayout;
    private ChapterEndRecommendBookTagView tagView;
    private View divider;


    public NorvezaRecommendSingleBookView(@NonNull Context context, final String oriBookId,
                                        int position, @NonNull ChapterEndBookRecommend recommend, @Nullable RecommendBooksPageView pageView) {
        super(context);
        this.recommend = recommend;
        this.oriBookId = oriBookId;
        this.pageView = pageView;
        this.position = position;

        // As in the list view, getRecommendBooksUTHelper is abstract and called from this
        // constructor, before subclass fields are initialised, so an override must not rely on
        // them.
        getUTCrazyHelperKey();
        getRecommendBooksUTHelper();

        LayoutInflater.from(getContext()).inflate(R.layout.platform_view_reader_recommend_single_book, this);
        backView = findViewById(R.id.reader_rec_book_back);
        coverView = findViewById(R.id.rec_imageview);
        nameView = findViewById(R.id.tpl_book_name);
        divider = findViewById(R.id.divider);
        stateView = findViewById(R.id.tpl_book_state_info);
        addButton = findViewById(R.id.book_item_add);
        descView = findViewById(R.id.book_recommend_desc);
        // setFallbackLineSpacing exists only from API 28 (P), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            descView.setFallbackLineSpacing(false);
        }
        scoreWidget = findViewById(R.id.score_widget);
        tagView = findViewById(R.id.tpl_book_reco_tag);
        infoLayout = findViewById(R.id.tpl_book_info_content_layout);

        scoreWidget.setScoreNumTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimenUtils.dpToPx(NorvezaRecommendSingleBookView.this.getContext(), 18));
        scoreWidget.setScoreUnitTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimenUtils.dpToPx(NorvezaRecommendSingleBookView.this.getContext(), 11));
        scoreWidget.setNoScoreTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimenUtils.dpToPx(NorvezaRecommendSingleBookView.this.getContext(), 13));
        // Integer division rounds down: at density 2, 300dp is 600px, and a 40px line height
        // allows 15 lines.
        int lineHeight = descView.getLineHeight();
        int maxDescHeight = DensityUtils.dip2px(getContext(), 300);
        int maxLines = maxDescHeight / lineHeight;
        descView.setMaxLines(maxLines);
        final RecommendBookTitleView title = findViewById(R.id.reader_rec_book_list_title);
        ImageView feedbackIcon = findViewById(R.id.reader_rec_book_feedback_icon);
        feedbackIcon.setOnClickListener(this);

        // The cast requires backView's layout params to be FrameLayout ones; gravity TOP with a
        // 120dp top margin pins the card near the top, e.g. 360px at density 3.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) backView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = DensityUtils.dip2px(AppContextHolder.getAppContext(), 120);
        backView.setLayoutParams(layoutParams);

        // Starts empty, so bindBookInfo shows nothing until books holds at least one entry.
        books = new ArrayList<>();
    }

    @NonNull
    private String getUTCrazyHelperKey() {
        final String key = TextUtils.isEmpty(oriBookId)
                ? "_" + position
                : oriBookId + "_" + position;
        return key;
    }

    /**
     * Same params as the list view's tracker except recommend_style "single"; an empty eventId
     * logs nothing, and a null recommend or book drops its params.
     */
    private void trackClick(final boolean isExposure, final String eventId, final Books book) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("ori_book_id", oriBookId);
        params.put("recommend_style", "single");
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

        if (isExposure) {
            eventService.trackExposure("page_read", "page_read", eventId, params);
        } else {
            eventService.trackClick("page_read", "page_read", eventId, params);
        }
    }

    /**
     * Two steps in order: a non-null rec is first added to the shelf and logged as add2shelf, then
     * the card is rebound from books.get(0). The add button passes its book here as rec, so after
     * adding, the rebind re-reads shelf state and can switch the button to read.
     */
    private void bindBookInfo(final Books rec, View itemView) {
        if (rec != null) {
            addBookToShelf(rec);
            trackClick(false, "chapter_recom_book_add2shelf", rec);
        }
        // An empty list or a null first entry leaves the card as it was.
        if (books != null && books.size() > 0) {
            final Books book = books.get(0);
            if (book != null) {
                boolean isDebugMode = SkinHelper.isNightMode(getContext());
                coverView.setTag(book);
                coverView.setNeedMask(false);
                coverView.setRadius(4);
                // The colour filter is set in both branches so a rebind clears or applies it to
                // match the current mode.
                if (isDebugMode) {
                    coverView.setColorFilter(SkinHelper.createColorFilter());
                } else {
                    coverView.setColorFilter(null);
                }
                coverView.setImageUrl(book.getImgUrl());
                nameView.setText(book.getBookName());
                stateView.setText(book.getDisplayInfo());
                scoreWidget.setScore(book.getScore());
                Books.OperationTag firstOperationTag = BookTagHelper.getFirstOperationTag(book);
                // clone copies infoLayout's current constraints, so only the tag's visibility and
                // the state text's bottom link change before applyTo writes them back.
                ConstraintSet set = new ConstraintSet();
                set.clone(infoLayout);
                if (firstOperationTag == null) {
                    set.setVisibility(R.id.tpl_book_reco_tag, GONE);
                    // 0 is ConstraintSet.PARENT_ID, so without a tag the state text's bottom is
                    // tied to the parent's bottom.
                    set.connect(R.id.tpl_book_state_info, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
                    set.applyTo(infoLayout);
                } else {
                    set.setVisibility(R.id.tpl_book_reco_tag, VISIBLE);
                    // With a tag, the bottom link gets -1 in place of the parent id, and the tag
                    // view is then filled and laid out.
                    set.connect(R.id.tpl_book_state_info, ConstraintSet.BOTTOM, -1, ConstraintSet.BOTTOM);
                    set.applyTo(infoLayout);
                    tagView.setData(firstOperationTag);
                    // Spacing comes from dimen resources; the icon top margin is negated, so a
                    // dp_2 of 6px gives -6px.
                    int firstTextExtra = (int) AndroidUtils.getDimension2(R.dimen.dp_12);
                    int maxTextViewWidth = (int) AndroidUtils.getDimension2(R.dimen.dp_160);
                    int imageTextExtra = (int) AndroidUtils.getDimension2(R.dimen.dp_4);
                    int iconWidth = (int) AndroidUtils.getDimension2(R.dimen.dp_16);
                    int iconMarginTop = (int) AndroidUtils.getDimension2(R.dimen.dp_2) * -1;
                    int textMarginLeft = (int) AndroidUtils.getDimension2(R.dimen.dp_4);
                    tagView.updateTagLayout(firstTextExtra, maxTextViewWidth, imageTextExtra, iconWidth, iconMarginTop, textMarginLeft);
                }
                // An empty or null description hides the view instead of showing blank text.
                if (!TextUtils.isEmpty(book.getDisplayDesc())) {
                    descView.setText(book.getDisplayDesc());
                } else {
                    descView.setVisibility(GONE);
                }
                // The lambda captures this bind's book; a card click opens it, logs
                // chapter_recom_book_clk, then calls onBookCardClicked, in that order.
                backView.setOnClickListener(view -> {
                    openBook(book);
                    trackClick(false, "chapter_recom_book_clk", book);
                    onBookCardClicked();
                });
                nameView.setTextColor(Color.parseColor(isDebugMode ? "#BABABA" : "#222222"));
                descView.setTextColor(Color.parseColor(isDebugMode ? "#BABABA" : "#222222"));
                divider.setBackgroundColor(Color.parseColor(isDebugMode ? "#0DFFFFFF" : "#0D000000"));
                scoreWidget.setScoreColor(Color.parseColor(isDebugMode ? "#854531" : "#ED6D46"));
                scoreWidget.setNoScoreColor(Color.parseColor(isDebugMode ? "#8C8C8C" : "#999999"));
                // Shelf state picks the button's action: in the shelf it opens the book, otherwise
                // it runs bindBookInfo with the book, which adds it and rebinds.
                if (ClickTracker.isBookInShelf(book.getBookId())) {
                    addButton.setText(R.string.go_to_read);
                    addButton.setTextColor(Color.parseColor(isDebugMode ? "#A6FFFFFF" : "#FFFFFF"));
                    addButton.setBackground(isDebugMode ? ResourcesCompat.getDrawable(getResources(), R.drawable.view_reader_book_item_go_read_shape_dark, null) :
                            ResourcesCompat.getDrawable(getResources(), R.drawable.view_reader_book_item_go_read_shape, null));
                    addButton.setOnClickListener(view -> {
                        openBook(book);
                    });

                } else {
                    addButton.setText(R.string.book_cover_bottom_button_addbook);
                    addButton.setTextColor(Color.parseColor(isDebugMode ? "#115941" : "#23B383"));
                    addButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.view_reader_book_item_add_btn_shape, null));
                    addButton.setOnClickListener(view -> {
                        bindBookInfo(book, view);
                    });
                }
            }
        }
    }

    private void checkBookList() {
        if (books != null && !books.isEmpty()) {
            throw new NullPointerException();
        }
    }


    @Override
    public Map<Object, Object> getExtraConfigInfo() {
        Map<Object, Object> extraInfo = new HashMap<>();
        extraInfo.put("exclusiveBanner", true);
        return extraInfo;
    }

    @Override
    public void onClick(View v) {
        // Only the feedback icon is handled; other views have no effect.
        if (v.getId() == R.id.reader_rec_book_feedback_icon) {
            // Unlike the list view, only pageView is checked, since recommend is declared
            // non-null.
            if (pageView == null) {
                return;
            }
            ChapterEndBookRecommend.Feedback fb = new ChapterEndBookRecommend.Feedback();
            fb.setItemType(1);
            fb.setDuration(recommend.getCloseAging());
            // The dislike event follows the feedback hand-off and carries no book params.
            pageView.onFeedback(fb, recommend);
            trackClick(false, "chapter_recom_book_dislike_clk", null);
        }
    }

    /**
     * Called from the card click and from the read button.
     */
    public abstract void openBook(Books book);

    /**
     * Called from bindBookInfo, only with a non-null book.
     */
    public abstract void addBookToShelf(@NonNull Books rec);

    /**
     * Runs last in the card click, after openBook and the click event.
     */
    public abstract void onBookCardClicked();

    /**
     * Also called from the constructor; see the note there.
     */
    public abstract RecommendBooksHolder getRecommendBooksUTHelper();

}
