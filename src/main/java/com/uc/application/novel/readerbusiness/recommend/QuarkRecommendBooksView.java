/*
 * Builds the chapter-end book recommendation card shown in the reader. The card has a title bar
 * with a feedback icon, a hidden search bar with a scrolling word marquee, a list of books that
 * never scrolls itself and an optional change button. The constructor lays out the views and keeps
 * the data aside; onReaderBound later passes that data to setData. setData sets each part's
 * visibility from the data's switches, repaints colours and tries to report exposure. Exposure is
 * reported at most once between resets and only while resumed; onPause and window hiding clear the
 * reported flag. Clicks go to the tracker and to the page callback, which is cast to
 * RecommendBooksPageView, and search words arrive from DiscoveryWordManager while the view is
 * attached.
 */
package com.uc.application.novel.readerbusiness.recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;
import com.norveza.platform.reader.business.recommend.ui.BookAdapter;
import com.norveza.platform.reader.business.recommend.ui.ExtraConfigProvider;
import com.norveza.platform.reader.business.recommend.ui.FeedbackPopup;
import com.norveza.platform.reader.business.recommend.ui.RecommendBooksPageView;
import com.norveza.platform.reader.business.recommend.ui.RecommendPageCallback;
import com.norveza.platform.search.data.DiscoveryWord;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.search.NovelActionBarSearchMarqueView;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import recommend.books.RecommendBooksLog;
import recommend.books.RecommendBooksTracker;
import app.search.prewords.SearchEntry;
import app.search.prewords.SearchSessionState;
import locator.ServiceLocator;
import b60.SkinAware;
import app.service.api.EventService;
import util.DimenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is built only in code, with extra constructor arguments, so the usual XML view
 * constructors are not provided.
 */
@SuppressLint("ViewConstructor")
public class QuarkRecommendBooksView extends LinearLayout implements SkinAware,
        View.OnClickListener, FeedbackPopup.FeedbackListener, DiscoveryWordManager.DiscoveryWordListener, ExtraConfigProvider {

    /**
     * Every use of this callback casts it to RecommendBooksPageView, so the object passed in must
     * be of that type.
     */
    private final RecommendPageCallback pageCallback;

    /* 书源id */
    private String sourceId;

    /* 书籍id */
    private String bookId;

    /*数据*/
    private ChapterEndBookRecommend recommendData;
    /**
     * recommendData holds what the constructor received; recommendInfo stays null until setData
     * runs, and the exposure, click and feedback code reads recommendInfo.
     */
    private ChapterEndBookRecommend recommendInfo;

    /*基础组件*/
    private Context skinContext;
    private TextView titleView;
    private ImageView feedbackIcon;
    private RecyclerView bookList;
    private BookAdapter bookAdapter;
    private View divider;
    private TextView changeButton;
    private FeedbackPopup feedbackPopup;

    //搜索框
    private LinearLayout searchBar;
    private NovelActionBarSearchMarqueView searchMarquee;
    private ImageView searchIcon;
    /**
     * Stays null until onWordsLoaded delivers a list; the click handlers check it before indexing.
     */
    private List<DiscoveryWord.Word> searchWords = null;

    /* 曝光辅助参数 */
    private boolean exposeReported = false;

    /* 当前是否onResume */
    private boolean resumed = false;

    /**
     * Children are added in this order: title bar, search bar, book list, divider, change button.
     * The search bar is built before the list so it sits between the title and the books.
     */
    public QuarkRecommendBooksView(Context context, RecommendPageCallback pageCallback, String sourceId, String bookId, @NonNull ChapterEndBookRecommend recommendInfo) {
        super(context);
        this.pageCallback = pageCallback;
        this.sourceId = sourceId;
        this.bookId = bookId;

        skinContext = SkinHelper.getSkinContext(context);
        setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is 0 because the change button, 48dp tall, provides the space at the
        // bottom.
        setPadding(dpToPx(16), dpToPx(16), dpToPx(16), 0);
        setOnClickListener(this);

        LinearLayout titleBar = new LinearLayout(getContext());
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams llLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llLp.bottomMargin = dpToPx(9);
        addView(titleBar, llLp);

        this.titleView = new TextView(getContext());
        titleView.setMaxLines(1);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LayoutParams tvLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tvLp.gravity = Gravity.CENTER_VERTICAL;
        tvLp.weight = 1;
        titleBar.addView(titleView, tvLp);

        this.feedbackIcon = new ImageView(getContext());
        feedbackIcon.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));
        feedbackIcon.setImageResource(R.drawable.recommend_books_ic_close);
        LayoutParams ivLp = new LayoutParams(dpToPx(30), dpToPx(30));
        ivLp.gravity = Gravity.CENTER_VERTICAL;
        titleBar.addView(feedbackIcon, ivLp);
        feedbackIcon.setOnClickListener(this);

        //添加搜索框
        buildSearchBar();

        bookList = new RecyclerView(getContext());
        bookList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bookList.setNestedScrollingEnabled(false);
        // The layout manager keeps the list from scrolling itself and nested scrolling is off, so
        // the list measures its full height inside the card.
        bookList.setLayoutManager(new NonScrollLinearLayoutManager(getContext()));
        bookList.setHasFixedSize(true);
        bookAdapter = new BookAdapter(sourceId, bookId);
        bookList.setAdapter(bookAdapter);
        addView(bookList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        divider = new View(getContext());
        LayoutParams dLp = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(0.5f));
        dLp.topMargin = dpToPx(8);
        addView(divider, dLp);

        changeButton = new TextView(getContext());
        changeButton.setMaxLines(1);
        changeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        changeButton.setText("换一换");
        changeButton.setGravity(Gravity.CENTER);
        changeButton.setOnClickListener(this);
        LayoutParams cbLp = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(48));
        addView(changeButton, cbLp);

        // Runs after all children exist, so every null check in refreshTheme passes and the
        // initial colours are applied before any data arrives.
        refreshTheme();

        // The data is only stored here; nothing is shown until onReaderBound passes it to setData.
        this.recommendData = recommendInfo;
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Results come back through onWordsLoaded, which is registered as a listener only in
        // onAttachedToWindow.
        DiscoveryWordManager.requestWords();
    }
    /**
     * The reader controller is not used; the call only pushes the data kept by the constructor
     * into the views.
     */
    public void onReaderBound(ReadController readController) {
        setData(recommendData);
    }

    /**
     * Builds the search row: a weighted marquee with a 16dp left margin, then a 24dp icon, all
     * 36dp high. It sizes with DimenUtil, unlike dpToPx, which uses DensityUtils.
     */
    private void buildSearchBar() {
        searchBar = new LinearLayout(getContext());
        searchBar.setGravity(Gravity.CENTER_VERTICAL);

        int dimen16 = DimenUtil.dpToPx(16.0F);
        int dimen10 = DimenUtil.dpToPx(10.0F);
        int searchHeight = DimenUtil.dpToPx(36.0F);
        int iconSize = DimenUtil.dpToPx(24.0F);

        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        addView(searchBar, new LayoutParams(LayoutParams.MATCH_PARENT, searchHeight));

        searchMarquee = new NovelActionBarSearchMarqueView(getContext(),null);
        LayoutParams marqueeParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        marqueeParams.leftMargin = dimen16;
        marqueeParams.weight = 1;
        searchBar.addView(searchMarquee, marqueeParams);

        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.leftMargin = DimenUtil.dpToPx(2.0F);
        iconParams.rightMargin = dimen10;

        searchIcon = new ImageView(getContext());
        searchBar.addView(searchIcon, iconParams);

        // Words normally arrive later through onWordsLoaded, which also sets them on the marquee.
        if (searchWords != null && !searchWords.isEmpty()) {
            searchMarquee.setWords(searchWords);
        }

        // Uses the tapped item's index to find the matching pre-word. An index outside 0..size-1,
        // or no words at all, leaves preRecord null, and the search still opens with that view's
        // text.
        searchMarquee.setOnItemClickListener((index, view) -> {
            DiscoveryWord.NewSearchPreWord preRecord = null;
            if (searchWords != null && !searchWords.isEmpty()) {
                if (index >= 0 && index < searchWords.size()) {
                    preRecord = searchWords.get(index).getNewSearchPreWord();
                }
            }
            trackSearchClick(view, preRecord);
            RecommendBooksTracker.trackSearchbarClick(sourceId, bookId, recommendInfo,
                    NovelSDKEngine.getInstance().getParamsAdapter().getCg());
        });

        // Tapping elsewhere on the bar uses whatever word the marquee shows at that moment. Both
        // the text view and the pre-word can be null, and trackSearchClick handles that.
        searchBar.setOnClickListener(v -> {
            TextView view = getActionBarBoxCurrentTextView();
            DiscoveryWord.NewSearchPreWord preRecord = null;
            if (searchWords != null && !searchWords.isEmpty()) {
                int index = searchMarquee.getCurrentIndex();
                if (index >= 0 && index < searchWords.size()) {
                    preRecord = searchWords.get(index).getNewSearchPreWord();
                }
            }
            trackSearchClick(view, preRecord);
            RecommendBooksTracker.trackSearchbarClick(sourceId, bookId, recommendInfo,
                    NovelSDKEngine.getInstance().getParamsAdapter().getCg());
        });
        // Hidden until setData finds isSearchSwitch() true.
        searchBar.setVisibility(GONE);
    }


    /**
     * Guards run in this order: already reported, not resumed, no data. The flag is set before any
     * tracking, so one pass reports each item at most once. A new pass happens only after onPause
     * or window hiding clears the flag.
     */
    private void reportExposure() {
        if (exposeReported) {
            return;
        }

        if (!resumed) {//非onResume状态不上报
            return;
        }

        if (recommendInfo == null) {
            return;
        }

        exposeReported = true;
        boolean isFeedBackSwitch = recommendInfo.isFeedBackSwitch();

        // Local copies shadow the fields of the same name for the rest of the method.
        String sourceId = this.sourceId;
        String bookId = this.bookId;
        if (isFeedBackSwitch && recommendInfo.getFeedBacks() != null && recommendInfo.getFeedBacks().size() > 0) {
            /*反馈关闭曝光*/
            RecommendBooksTracker.trackCloseExpose(sourceId, bookId, recommendInfo);
        }

        // Books are tracked only when exactly 3 are present; any other count reports no book
        // exposure, which matches the check in setData.
        if (recommendInfo.getShowBooks() != null && recommendInfo.getShowBooks().size() == 3) {
            /*推荐书籍曝光*/
            for (Books book : recommendInfo.getShowBooks()) {
                RecommendBooksTracker.trackBookExpose(sourceId, bookId, book, recommendInfo);
            }
        }

        if (recommendInfo.isChangeSwitch()) {
            /*换一换按钮曝光*/
            RecommendBooksTracker.trackChangeButtonExpose(sourceId, bookId, recommendInfo);
        }

        /*模块曝光*/
        RecommendBooksTracker.trackModuleExpose(sourceId, bookId, recommendInfo);

        //搜索框曝光
        ChapterEndBookRecommend endBookRecommend = recommendInfo;
        // The search bar exposure also needs EventService from ServiceLocator; if the service is
        // null, nothing is sent and no error is raised.
        String cg = NovelSDKEngine.getInstance().getParamsAdapter().getCg();
        // The search bar exposure depends on a non-empty bookId and on isSearchSwitch().
        if (!TextUtils.isEmpty(bookId) && endBookRecommend != null && endBookRecommend.isSearchSwitch()) {
            EventService event = ServiceLocator.getService(EventService.class);
            if (event != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("book_id", bookId);
                params.put("chapter", String.valueOf(endBookRecommend.getBookRecommendChapterNum()));
                // A null or empty cg is sent as "", so the map never holds null for this key.
                params.put("cg", TextUtils.isEmpty(cg) ? "" : cg);
                params.put("spmB", "chapter_recom");
                params.put("spmC", "page_read_chapter_recom_searchbar");
                params.put("spmD", "expose");
                event.trackExposure(sourceId, sourceId, "page_read_chapter_recom_searchbar_expose", params);
            }
        }
    }

    /**
     * Rounding and scaling are left to DensityUtils.dip2px with the current context.
     */
    private int dpToPx(float dip) {
        return DensityUtils.dip2px(getContext(), dip);
    }

    /**
     * This view supplies no extra config to the ExtraConfigProvider contract.
     */
    @Override
    @Nullable
    public Map<Object, Object> getExtraConfigInfo() {
        return null;
    }

    /**
     * The skin listener and the word listener are registered only while attached, and
     * onDetachedFromWindow removes both.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        DiscoveryWordManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        // The popup is closed on detach so it does not outlive its anchor icon.
        if (feedbackPopup != null && feedbackPopup.isShowing()) {
            feedbackPopup.dismiss();
        }
        DiscoveryWordManager.removeListener(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            RecommendBooksLog.logDebug("QuarkRecommendBooksView", "onWindowVisibilityChanged visible");
        } else {
            RecommendBooksLog.logDebug("QuarkRecommendBooksView", "onWindowVisibilityChanged invisible");
            // Only hiding resets the flag; becoming visible does not report by itself, so the next
            // report waits for onResume or setData.
            exposeReported = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The popup is shown at feedbackIcon, so a size change would leave it misplaced; it is
        // closed instead.
        if (feedbackPopup != null && feedbackPopup.isShowing()) {
            feedbackPopup.dismiss();
        }
    }

    /**
     * Stops marquee animation and flipping and clears both flags, so the next onResume can report
     * exposure again.
     */
    public void onPause() {
        RecommendBooksLog.logDebug("QuarkRecommendBooksView", "onPause");
        resumed = false;
        exposeReported = false;
        if (searchMarquee == null) return;
        searchMarquee.stopAnimations();
        if (searchMarquee.isNeedFlipping()) {
            searchMarquee.stopFlipping();
        }
    }

    public void onResume() {
        RecommendBooksLog.logDebug("QuarkRecommendBooksView", "onResume");
        resumed = true;
        // Exposure is attempted before the marquee restarts; it still does nothing if setData has
        // not run yet.
        reportExposure();
        if (searchMarquee == null) return;
        searchMarquee.startAnimations();
        if (searchMarquee.isNeedFlipping()) {
            // The in-animation is removed while flipping restarts, so the first word change after
            // resuming is not animated. It is put back 300 ms later through ThreadManager. Nothing
            // happens here if the marquee has no in-animation.
            final Animation inAnimation = searchMarquee.getInAnimation();
            if (inAnimation != null) {
                searchMarquee.setInAnimation(null);
                searchMarquee.startFlipping();
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        searchMarquee.setInAnimation(inAnimation);
                    }
                }, 300);
            }
        }
    }

    /**
     * Replaces the current data and sets each part from it. A blank title falls back to a fixed
     * default text. The feedback icon shows only when the switch is on and the feedback list is
     * non-empty. The divider and change button follow isChangeSwitch(), and the search bar follows
     * isSearchSwitch().
     */
    public void setData(@NonNull ChapterEndBookRecommend recommendInfo) {
        this.recommendInfo = recommendInfo;
        String title = recommendInfo.getBookRecommendTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(recommendInfo.getBookRecommendTitle());
        } else {
            titleView.setText("提前加书 拯救书荒");
        }

        if (recommendInfo.isFeedBackSwitch() && recommendInfo.getFeedBacks() != null && recommendInfo.getFeedBacks().size() > 0) {
            feedbackIcon.setVisibility(VISIBLE);
        } else {
            feedbackIcon.setVisibility(GONE);
        }
        // The adapter always gets the new data, but the book list is replaced only when exactly 3
        // books are present; otherwise the books shown before stay.
        bookAdapter.setRecommend(recommendInfo);
        if (recommendInfo.getShowBooks() != null && recommendInfo.getShowBooks().size() == 3) {
            bookAdapter.setBooks(recommendInfo.getShowBooks());
        }

        if (recommendInfo.isChangeSwitch()) {
            divider.setVisibility(VISIBLE);
            changeButton.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
            changeButton.setVisibility(GONE);
        }

        if (recommendInfo.isSearchSwitch() && searchBar != null) {
            searchBar.setVisibility(VISIBLE);
        } else if (searchBar != null){
            searchBar.setVisibility(GONE);
        }

        // Colours are repainted first, then exposure is attempted, which needs the view to be
        // resumed.
        refreshTheme();
        reportExposure();
    }

    /**
     * Called by the skin system and directly. The card background is a 12dp rounded rectangle. The
     * search icon and search bar background are built from skinContext, while the other colours
     * come from this view's resources.
     */
    @Override
    public void refreshTheme() {
        /*卡片背景*/
        int color = getResources().getColor(R.color.reader_d);
        int cornerRadius = dpToPx(12);
        setBackgroundDrawable(SkinHelper.createRoundRectDrawable(color,cornerRadius,cornerRadius,cornerRadius,cornerRadius));
        if (titleView != null) {
            //标题
            titleView.setTextColor(getResources().getColor(R.color.reader_c));
        }
        if (feedbackIcon != null) {
            //关闭按钮
            feedbackIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.reader_c)));
        }
        if (divider != null) {
            /*中部分割线*/
            divider.setBackgroundColor(getResources().getColor(R.color.reader_c5));
        }
        if (changeButton != null) {
            /*换一换*/
            changeButton.setTextColor(getResources().getColor(R.color.reader_c1));
        }
        if (searchMarquee != null) {
            //搜索框字
            searchMarquee.updateTextColor();
        }
        if (searchIcon != null) {
            //搜索icon
            searchIcon.setImageDrawable(getSearchIconDrawable());
        }
        if (searchBar != null) {
            searchBar.setBackground(getSearchBoxBackgroundDrawable());
        }
    }

    /**
     * Each button is handled only when ClickUtils.isFastClick() returns true. Clicks on the card
     * itself, which also uses this listener, match neither branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        String sourceId = this.sourceId;
        String bookId = this.bookId;
        RecommendPageCallback pageCallback = this.pageCallback;

        if (v == feedbackIcon) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (recommendInfo.getFeedBacks() != null && recommendInfo.getFeedBacks().size() > 0) {
                RecommendBooksTracker.trackCloseClick(sourceId, bookId, recommendInfo);
                // A new popup is created on each handled click and replaces the previous
                // reference. The page is told to hide, and onDismiss later tells it to show again.
                feedbackPopup = new FeedbackPopup(feedbackIcon, recommendInfo.getFeedBacks(), this);
                feedbackPopup.showAtAnchor(feedbackIcon);
                if (pageCallback != null) {
                    ((RecommendBooksPageView) pageCallback).onHide();
                }
                RecommendBooksTracker.trackFeedbackExpose(sourceId, bookId, recommendInfo);
            }
        } else if (v == changeButton) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (pageCallback != null) {
                ((RecommendBooksPageView) pageCallback).changeBooks();
            }
            RecommendBooksTracker.trackChangeClick(sourceId, bookId, recommendInfo);
        }
    }

    @Override
    public void onFeedbackSelected(ChapterEndBookRecommend.Feedback feedback) {
        String sourceId = this.sourceId;
        String bookId = this.bookId;
        RecommendPageCallback pageCallback = this.pageCallback;

        // The tap is tracked even when recommendInfo is null; the page is told only when both the
        // callback and the data exist.
        RecommendBooksTracker.trackFeedbackClick(sourceId, bookId, recommendInfo, feedback);
        if (pageCallback != null && recommendInfo != null) {
            ((RecommendBooksPageView) pageCallback).onFeedback(feedback, recommendInfo);
        }
    }

    @Override
    public void onDismiss() {
        // Pairs with the onHide call made when the popup opens.
        if (pageCallback != null) {
            ((RecommendBooksPageView) pageCallback).onShow();
        }
    }

    /**
     * Returns the marquee's visible child only when it is a TextView and the marquee has words;
     * otherwise it returns null.
     */
    private TextView getActionBarBoxCurrentTextView() {
        if (searchMarquee == null || !searchMarquee.hasWords()) {
            return null;
        }
        View current = searchMarquee.getCurrentView();
        if (current instanceof TextView) {
            return (TextView) current;
        }
        return null;
    }

    /**
     * Opens search as well as recording the tap. The query is the shown text, or "" when there is
     * no view or no text. The hint is built from the prefix, giving
     * "chapter_end_recommend_book_component".
     */
    private void trackSearchClick(TextView clickTextView, DiscoveryWord.NewSearchPreWord preRecord) {
        String text;
        if (clickTextView != null && clickTextView.getText() != null) {
            text = clickTextView.getText().toString();
        } else {
            text = "";
        }
        SearchSessionState searchSessionState = new SearchSessionState();
        String _preFix = "chapter_end_recommend";
        searchSessionState.setHint(_preFix + "_book_component");
        searchSessionState.setSource("");
        searchSessionState.setQuery(text);
        searchSessionState.setPreWord(preRecord);
        searchSessionState.setExtra("bookreader");
        SearchEntry.INSTANCE.openSearch(searchSessionState);
    }

    @Override
    public void onWordsLoaded(@Nullable List<DiscoveryWord.Word> searchWords) {
        // Compares the list references, not their contents, so the same list delivered twice is
        // skipped. A null list that replaces a non-null one is still passed to the marquee.
        if (this.searchWords != searchWords) {
            this.searchWords = searchWords;
            searchMarquee.setWords(searchWords);
        }
    }

    /**
     * A new icon drawable is built and tinted with reader_c from the skin context each time the
     * theme refreshes.
     */
    private Drawable getSearchIconDrawable() {
        Context ctx = skinContext;
        Drawable iconDrawable = ctx.getResources().getDrawable(R.drawable.new_actionbar_novel_search_icon);
        SkinHelper.tintDrawable(iconDrawable, ctx.getResources().getColor(R.color.reader_c));
        return iconDrawable;
    }
    private Drawable getSearchBoxBackgroundDrawable() {
        final Context ctx = skinContext;
        final int strokeColor = ctx.getResources().getColor(R.color.reader_c);
        final int bg = ctx.getResources().getColor(R.color.reader_d);
        final int stroke = DimenUtil.dpToPx(2.0F);
        final int radius = DimenUtil.dpToPx(11.0F);
        // A 2dp reader_c stroke around an 11dp rounded rectangle, with reader_d passed for both
        // fill colour arguments.
        return ResourceUtil.createStrokeRoundRectDrawable(strokeColor, stroke, bg, bg, radius);
    }
}
