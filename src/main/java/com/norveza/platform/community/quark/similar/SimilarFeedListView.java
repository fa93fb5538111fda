/*
 * Extends the feed list for the similar-post page. It reports community entry exposure and clicks
 * for the current book, swaps the end-of-list footer for a clickable community prompt when a load
 * fails with no next page and few items, and adds a "去看看" button to the empty view. Callers set
 * the book, the footer provider and the community listener; setFooterLayout has to come before any
 * load result, because onLoadResult uses the provider without a null check. The view registers as
 * a skin listener only while it is attached.
 */
package com.norveza.platform.community.quark.similar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.feed.FeedListView;
import com.norveza.platform.widgets.feed.LoadMoreRecycleView;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;
import b60.SkinAware;
import stateview.StateView;

public class SimilarFeedListView extends FeedListView implements SkinAware {

    /**
     * Supplies the loading layout and the footer TextView; it is set by setFooterLayout and used
     * without a null check in onLoadResult and onSkinUpdate.
     */
    private SimilarFooterProvider footerProvider;

    /**
     * Book whose similar posts are shown; click tracking is skipped while it is null, and the
     * empty-view exposure reads it.
     */
    private Books currentBook;

    /**
     * The interface declares no methods, but handleCommunityEntryClick and onLoadResult cast it to
     * PostSimilarPage.CommunityClickHandler to reach its page, so a listener set here must be of
     * that type.
     */
    private CommunityClickListener communityClickListener;

    public interface CommunityClickListener {

    }

    public SimilarFeedListView(@NonNull Context context) {
        this(context, null);
    }

    public SimilarFeedListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimilarFeedListView(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 记录"去看看"
    private TextView seeMoreView;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow keep the skin registration
        // balanced across attach and detach cycles.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Footer prompt built on the first load result that qualifies and reused afterwards, so later
     * results don't create new spans.
     */
    private CharSequence footerText;

    /**
     * 点击社区入口：上报点击埋点并跳转社区
     */
    void handleCommunityEntryClick() {
        // 埋点
        RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
        // Tracking runs only when both the book and the adapter exist; otherwise the method goes
        // straight to the listener.
        Books book = currentBook;
        if (book != null && adapter != null) {
            int itemCount = adapter.getItemCount();
            // The reported post count leaves out one adapter item and is clamped at zero, so 5
            // items report 4 and 0 items report 0 rather than -1.
            itemCount = Math.max(0, itemCount - 1);
            HashMap<String, String> pageParams = new HashMap<>();
            // 原书籍
            pageParams.put("original_book_name", book.getBookName());
            // Same book type and id rules as SimilarBookExposeTracker, but sent as a click event.
            if (book.isNorvezaBook()) {
                pageParams.put("original_book_type", "banquan");
                if (TextUtils.isEmpty(book.getSourceBookId())) {
                    pageParams.put("original_book_id", book.getBookId());
                } else {
                    pageParams.put("original_book_id", book.getSourceBookId());
                }
            } else {
                pageParams.put("original_book_type", "web");
                if (TextUtils.isEmpty(book.getWebNovelId())) {
                    pageParams.put("original_book_id", book.getCatalogUrl());
                } else {
                    pageParams.put("original_book_id", book.getWebNovelId());
                }
            }
            pageParams.put("post_cnt", String.valueOf(itemCount));
            ServiceLocator.get(EventService.class).trackClick(
                    "page_similar_book", "page_similar_book",
                    "page_similar_book_community_entry_clk", pageParams);
        }
        CommunityClickListener listener = communityClickListener;
        if (listener != null) {
            // When the page's actionCallback is null, the click only reports tracking.
            PostSimilarPage page = ((PostSimilarPage.CommunityClickHandler) listener).page;
            if (page.actionCallback != null) {
                page.actionCallback.onRefresh();
            }
        }
    }

    @Override
    public void onLoadResult(boolean isRefresh, boolean success, boolean hasNext) {
        super.onLoadResult(isRefresh, success, hasNext);
        // The footer text size is reset to 12dp, in pixels, on every result; the prompt case below
        // raises it to 13dp.
        footerProvider.getFooterView().setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), 12f));
        // The prompt appears only when the load did not succeed, there is no next page and the
        // adapter holds at most two items; a failed load with 3 items keeps the default footer.
        if (!success && !hasNext) {
            RecyclerView recyclerView = getRecyclerView();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() <= 2) {
                // Only a LoadMoreRecycleView can force its footer visible; with any other recycler
                // type the footer is left unchanged.
                if (recyclerView instanceof LoadMoreRecycleView) {
                    ((LoadMoreRecycleView) recyclerView).setFooterVisible(true);
                    TextView footerView = footerProvider.getFooterView();
                    // LinkMovementMethod lets the ClickableSpan in the prompt receive taps.
                    footerView.setMovementMethod(LinkMovementMethod.getInstance());
                    if (footerText == null) {
                        // "去看看 " has four characters: the link span covers all four, the color
                        // span covers the first three, and the trailing space carries the icon
                        // through the drawable span.
                        SpannableString icon = new SpannableString("去看看 ");
                        // 增加点击事件
                        icon.setSpan(new CommunityLinkSpan(this), 0, icon.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        icon.setSpan(
                                new ForegroundColorSpan(getResources().getColor(R.color.CO10)) {
                                    @Override
                                    public void updateDrawState(@NonNull TextPaint tp) {
                                        super.updateDrawState(tp);
                                        // 将"去看看"这个span的文字颜色始终设置为主色
                                        tp.setColor(getResources().getColor(R.color.CO10));
                                    }
                                },
                                0, icon.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        Drawable clickIcon = getContext().getResources().getDrawable(R.drawable.novel_publish_post_circle_select);
                        // The bounds must be set before the span measures the drawable; the icon
                        // is a 14dp square.
                        int iconSize = DensityUtils.dip2px(getContext(), 14f);
                        clickIcon.setBounds(0, 0, iconSize, iconSize);
                        // TintedDrawableSpan tints the icon CO10 on each draw, matching the link
                        // text.
                        icon.setSpan(new TintedDrawableSpan(this, clickIcon, 4),
                                icon.length() - 1, icon.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The prefix is plain text, so only the trailing "去看看" and the icon
                        // respond to taps.
                        footerText = TextUtils.concat("没有更多了 去社区看看大家都在看什么 ", icon);
                    }
                    footerView.setText(footerText);
                    footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), 13f));
                    footerView.setTextColor(getResources().getColor(R.color.CO3));
                }
            }
        }
        // After any successful load, a set listener makes the host page scroll to the top; the
        // same listener type is required here as on the click path.
        if (success) {
            if (communityClickListener != null) {
                PostSimilarPage page = (((PostSimilarPage.CommunityClickHandler) communityClickListener).page);
                page.scrollToTop();
            }
        }
    }

    public void setCurrentBook(Books book) {
        currentBook = book;
    }

    public void setFooterLayout(@NonNull SimilarFooterProvider footerProvider) {
        this.footerProvider = footerProvider;
        // The provider's loading layout also becomes the base class's footer loading view.
        super.setFooterLoadingView(footerProvider.getLoadingLayout());
    }

    public void setOnCommunityClickListener(CommunityClickListener communityClickListener) {
        this.communityClickListener = communityClickListener;
    }

    @Override
    public void setStateView(StateView stateView) {
        // Wraps the given StateView: loading, error and empty views are delegated to it, and a
        // button is appended when the empty view is a LinearLayout.
        super.setStateView(new StateView() {
            @NonNull
            @Override
            public View createLoadingView(@NonNull Context context) {
                return stateView.createLoadingView(context);
            }

            @NonNull
            @Override
            public View createErrorView(@NonNull Context context, @NonNull Runnable retryRunnable) {
                return stateView.createErrorView(context, retryRunnable);
            }

            @NonNull
            @Override
            public View createEmptyView(@NonNull Context context, @Nullable String data) {
                View view = stateView.createEmptyView(context, data);
                if (view instanceof LinearLayout) {
                    // 添加去看看
                    seeMoreView = new TextView(context);
                    seeMoreView.setText("去看看");
                    seeMoreView.setGravity(Gravity.CENTER);
                    seeMoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            DensityUtils.dip2px(context, 82f), DensityUtils.dip2px(context, 30f));
                    layoutParams.topMargin = DensityUtils.dip2px(context, 14f);
                    seeMoreView.setLayoutParams(layoutParams);
                    ((LinearLayout) view).addView(seeMoreView);
                    seeMoreView.setOnClickListener(new SeeMoreClickListener(SimilarFeedListView.this));
                    // Applies the current skin colors to the new button right away instead of
                    // waiting for the next skin change.
                    onSkinUpdate();
                }
                return view;
            }

            @Override
            public View createDefaultEmptyView(Context context) {
                // The default empty view goes through the same path with null data, so it gets the
                // button as well.
                return createEmptyView(context, null);
            }
        });
    }

    @Override
    public void showEmptyView() {
        // 空页尚未显示时记录曝光
        if (!isShowEmptyView()) {
            SimilarBookExposeTracker.trackExpose(currentBook, 0);
        }
        super.showEmptyView();
    }

    @Override
    public void onSkinUpdate() {
        RecyclerView recyclerView = getRecyclerView();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The footer is recolored only when a book is set and the adapter holds at most two items,
        // the same item limit onLoadResult uses for the prompt.
        if (currentBook != null && adapter != null && adapter.getItemCount() <= 2) {
            footerProvider.getFooterView().setTextColor(getResources().getColor(R.color.CO3));
        }
        if (seeMoreView != null) {
            // The button gets CO25 text on a CO10 rounded rectangle with 8dp corners.
            seeMoreView.setTextColor(getContext().getResources().getColor(R.color.CO25));
            int backgroundColor = getContext().getResources().getColor(R.color.CO10);
            int radius = DensityUtils.dip2px(getContext(), 8f);
            seeMoreView.setBackground(SkinHelper.createRoundRectDrawable(backgroundColor,
                    radius, radius, radius, radius));
        }
    }
}
