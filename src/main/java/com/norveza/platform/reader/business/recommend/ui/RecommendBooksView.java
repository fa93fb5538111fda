/*
 * Card that presents a chapter-end book recommendation: a title row with a close button, a
 * non-scrolling list of books, and a change button. setData fills the card from a
 * ChapterEndBookRecommend, decides which controls are visible, and reports exposure once per
 * visible period. The show and hasPingback fields track that period through window visibility. The
 * close button opens a FeedbackPopup; its choices and dismissal, together with the change and show
 * events, go to the page callback, which the view casts to RecommendBooksPageView. Skin colours
 * are reapplied on construction, on each setData, and on skin changes while attached.
 */
package com.norveza.platform.reader.business.recommend.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

import recommend.books.RecommendBooksLog;
import recommend.books.RecommendBooksTracker;

import java.util.Map;

@SuppressLint("ViewConstructor")
public class RecommendBooksView extends LinearLayout implements SkinAware, View.OnClickListener,
        FeedbackPopup.FeedbackListener, ExtraConfigProvider {

    /**
     * May be null; every use is guarded.
     */
    private final RecommendPageCallback pageCallback;
    private TextView titleView;
    private ImageView closeButton;
    private RecyclerView bookList;
    private BookAdapter bookAdapter;
    private View divider;
    private TextView changeButton;
    private FeedbackPopup feedbackPopup;
    private ChapterEndBookRecommend recommendData;
    private String source;
    private String scene;
    /**
     * 曝光上报一次
     */
    private boolean hasPingback = false;
    /**
     * True while the window is visible; exposure is reported only while it is set.
     */
    private boolean show = false;

    public RecommendBooksView(
            Context context,
            RecommendPageCallback pageCallback,
            String scene,
            String source,
            @NonNull ChapterEndBookRecommend bookRecommend
    ) {
        super(context);
        this.pageCallback = pageCallback;
        this.scene = scene;
        this.source = source;

        // Builds only the layout; title, books and visibility come later from setData, which must
        // run before a close tap because onClick reads recommendData.
        setOrientation(LinearLayout.VERTICAL);
        setPadding(dpToPx(16), dpToPx(16), dpToPx(16), 0);
        // The root listens too; its own clicks match neither branch of onClick, but being
        // clickable it consumes taps on the card.
        setOnClickListener(this);

        LinearLayout topLayout = new LinearLayout(getContext());
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = dpToPx(9);
        addView(topLayout, layoutParams);

        titleView = new TextView(getContext());
        titleView.setMaxLines(1);
        titleView.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 on a zero width lets the title take all the space the close button leaves.
        titleParams.weight = 1;
        topLayout.addView(titleView, titleParams);

        closeButton = new ImageView(getContext());
        int closePadding = dpToPx(4);
        closeButton.setPadding(closePadding, closePadding, closePadding, closePadding);
        closeButton.setImageResource(R.drawable.recommend_books_ic_close);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        topLayout.addView(closeButton, imgParams);
        closeButton.setOnClickListener(this);

        bookList = new RecyclerView(getContext());
        bookList.setOverScrollMode(OVER_SCROLL_NEVER);
        // Nested scrolling off plus a non-scrolling layout manager make the list size to its rows
        // inside the card instead of scrolling.
        bookList.setNestedScrollingEnabled(false);
        bookList.setLayoutManager(new NonScrollLayoutManager(getContext()));
        bookList.setHasFixedSize(true);
        bookAdapter = new BookAdapter(scene, source);
        bookList.setAdapter(bookAdapter);
        addView(bookList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        divider = new View(getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(0.5F));
        dividerParams.topMargin = dpToPx(8);
        addView(divider, dividerParams);

        changeButton = new TextView(getContext());
        changeButton.setMaxLines(1);
        changeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        changeButton.setText("换一换");
        changeButton.setGravity(Gravity.CENTER);
        changeButton.setOnClickListener(this);

        addView(changeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48)));

        applySkin();

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dpToPx(float dp) {
        return DensityUtils.dpToPx(getContext(), dp);
    }

    /**
     * Tracks the choice even without data or a callback; the page is told only when both exist.
     */
    @Override
    public void onFeedbackSelected(ChapterEndBookRecommend.Feedback feedback) {
        RecommendBooksTracker.trackFeedbackClick(scene, source, recommendData, feedback);
        if (pageCallback != null && recommendData != null) {
            ((RecommendBooksPageView) pageCallback).onFeedback(feedback, recommendData);
        }
    }

    @Override
    @Nullable
    public Map<Object, Object> getExtraConfigInfo() {
        // No extra configuration is supplied.
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    /**
     * Both buttons proceed only when ClickUtils.isFastClick returns true. A close tap opens a
     * fresh FeedbackPopup only when the feedback list is non-empty; it tells the page the popup is
     * shown and records the close click and the feedback exposure. A change tap asks the page for
     * new books and records the click.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (recommendData.getFeedBacks() != null
                    && recommendData.getFeedBacks().size() > 0) {
                RecommendBooksTracker.trackCloseClick(scene, source, recommendData);
                // Each tap builds a new popup; the field keeps the latest so detach and resize can
                // dismiss it.
                feedbackPopup = new FeedbackPopup(closeButton,
                        recommendData.getFeedBacks(), this);
                feedbackPopup.showAtAnchor(closeButton);
                if (pageCallback != null) {
                    ((RecommendBooksPageView) pageCallback).onShow();
                }
                RecommendBooksTracker.trackFeedbackExpose(scene, source, recommendData);
            }
        } else if (v == changeButton) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (pageCallback != null) {
                ((RecommendBooksPageView) pageCallback).changeBooks();
            }
            RecommendBooksTracker.trackChangeClick(scene, source, recommendData);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        // Dismissing here also runs the popup's dismiss listener, so the page receives onHide and
        // the host window's alpha is restored.
        if (feedbackPopup != null && feedbackPopup.isShowing()) {
            feedbackPopup.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (pageCallback != null) {
            ((RecommendBooksPageView) pageCallback).onHide();
        }
    }

    /**
     * The popup's position was fixed from the anchor location at show time, so any size change
     * dismisses it rather than leave it misplaced.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (feedbackPopup != null && feedbackPopup.isShowing()) {
            feedbackPopup.dismiss();
        }
    }

    /**
     * Only VISIBLE counts as shown. Leaving visibility clears hasPingback, so the next setData
     * after the card becomes visible again reports exposure anew.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // 可见
            RecommendBooksLog.logDebug("RecommendBooksView", "onWindowVisibilityChanged visible");
            show = true;
        } else {
            // 不可见
            RecommendBooksLog.logDebug("RecommendBooksView", "onWindowVisibilityChanged invisible");
            show = false;
            hasPingback = false;
        }
    }

    /**
     * The title falls back to a default text when empty. The close button is shown only with the
     * feedback switch on and a non-empty list, and the divider and change button follow the change
     * switch.
     */
    public void setData(@NonNull ChapterEndBookRecommend recommend) {
        this.recommendData = recommend;
        if (!TextUtils.isEmpty(recommend.getBookRecommendTitle())) {
            titleView.setText(recommend.getBookRecommendTitle());
        } else {
            titleView.setText("提前加书 拯救书荒");
        }
        if (recommend.isFeedBackSwitch() && recommend.getFeedBacks() != null
                && recommend.getFeedBacks().size() > 0) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // Set before setBooks so holders created by the refresh receive this recommendation.
        bookAdapter.setRecommend(recommend);
        // Books are replaced only when exactly three arrive; any other count keeps the previous
        // rows.
        if (recommend.getShowBooks() != null && recommend.getShowBooks().size() == 3) {
            bookAdapter.setBooks(recommend.getShowBooks());
        }
        if (recommend.isChangeSwitch()) {
            divider.setVisibility(VISIBLE);
            changeButton.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
            changeButton.setVisibility(GONE);
        }
        applySkin();
        // Exposure is reported only here, at most once per visible period. It covers the close
        // button when feedback is available, each of exactly three books, the change button when
        // enabled, and then the module. A setData that runs while the window is not visible
        // reports nothing and leaves hasPingback unset.
        if (!hasPingback && show && recommendData != null) {
            hasPingback = true;
            boolean haveFeedback = recommendData.isFeedBackSwitch() && recommendData.getFeedBacks() != null
                    && recommendData.getFeedBacks().size() > 0;
            if (haveFeedback) {
                RecommendBooksTracker.trackCloseExpose(scene, source, recommendData);
            }
            if (recommendData.getShowBooks() != null && recommendData.getShowBooks().size() == 3) {
                for (Books books : recommendData.getShowBooks()) {
                    RecommendBooksTracker.trackBookExpose(scene, source, books, recommendData);
                }
            }
            if (recommendData.isChangeSwitch()) {
                RecommendBooksTracker.trackChangeButtonExpose(scene, source, recommendData);
            }
            RecommendBooksTracker.trackModuleExpose(scene, source, recommendData);
        }
    }

    /**
     * Title and close icon share reader_c so the icon matches the heading.
     */
    @Override
    public void applySkin() {
        setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                getResources().getColor(R.color.reader_d),
                dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12)
        ));
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(R.color.reader_c));
        }
        if (closeButton != null) {
            closeButton.setColorFilter(
                    SkinHelper.createLightingFilter(getResources().getColor(R.color.reader_c))
            );
        }
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(R.color.reader_c5));
        }
        if (changeButton != null) {
            changeButton.setTextColor(getResources().getColor(R.color.reader_c1));
        }
    }
}
