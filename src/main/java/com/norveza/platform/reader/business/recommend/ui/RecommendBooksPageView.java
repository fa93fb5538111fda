/*
 * A reader page view that shows the chapter-end recommendation card inside a framed container,
 * which starts hidden. On each bind, onBindView asks the repository for data for the chapter. The
 * first time data arrives it creates the card view, provided the host's book id is non-empty, and
 * saves the data through the repository. The card is then kept until onRecycle clears it.
 * changeBooks and onFeedback go through the same repository. onFeedback also moves the reader to a
 * new position and dispatches an "onFeedback" read event. Pause and resume are passed on to the
 * card. The casts assume that recommendView is a QuarkRecommendBooksView and that host is both a
 * NovelRecommendHost and a RecommendBooksReader.
 */
package com.norveza.platform.reader.business.recommend.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.presenter.ReadEventDispatcher;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.readerbusiness.recommend.QuarkRecommendBooksView;

import novelrecommend.NovelRecommendHost;

import readerevent.ReadListener;

import recommend.books.RecommendBooksLog;
import recommend.books.RecommendBooksReader;

import reader.recommend.RecommendBooksRepository;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@SuppressLint("ViewConstructor")
public class RecommendBooksPageView extends AbstractPageView implements RecommendPageCallback {

    private final RecommendBooksRepository dataSource;
    private final FrameLayout container;
    @Nullable
    private AccountSwitchAction recommendView;// 章末推荐卡片页面
    private final RecommendHost host;

    public RecommendBooksPageView(@NonNull Context context,
                                  @NonNull Reader reader,
                                  @NonNull RecommendBooksRepository dataSource,
                                  @NonNull RecommendHost host) {
        super(context, reader);
        this.dataSource = dataSource;
        this.host = host;

        container = createContentView(host);
        addView(container);
        container.setVisibility(View.GONE);
    }

    /**
     * The host parameter is not used. The frame spans the page width minus 10dp on each side and
     * is centred vertically.
     */
    private FrameLayout createContentView(RecommendHost host) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setBackgroundResource(R.drawable.recommend_books_bg_shadow);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.leftMargin = flp.rightMargin = DensityUtils.dipToPx(getContext(), 10f);
        flp.gravity = Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(flp);
        return layout;
    }

    /**
     * A negative chapter offset reduces the count, but a positive one is ignored. For example, 100
     * chapters with offset -2 gives 98, and with offset 3 gives 100.
     */
    private int getChapterCount() {
        int offset = getReader().getReadController().getChapterOffset();
        return getReader().getChapterCount() + Math.min(offset, 0);
    }

    /**
     * Multi-window mode exists only from API 24 (N). On older devices, or when no Activity is
     * found for the context, this returns false.
     */
    private boolean isInMultiWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Activity activity = SkinHelper.findActivity(getContext());
            if (activity != null) {
                return activity.isInMultiWindowMode();
            }
        }

        return false;
    }

    @Override
    public int getPriorityType() {
        return 0;
    }


    @Override
    public void beforeGetExtraConfigInfo() {
        if (recommendView != null) {
            final Map<Object, Object> configInfo = recommendView.getExtraConfigInfo();
            if (configInfo != null) {
                for (Map.Entry<Object, Object> entry : configInfo.entrySet()) {
                    addExtraConfigInfo(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 换一换
     */
    public void changeBooks() {
        if (getReader() == null) {
            return;
        }

        // Uses the bound mark's chapter when there is one, and otherwise the reader's current
        // chapter.
        int chapterIndex = mMarkInfo != null ? mMarkInfo.getChapterIndex() : getReader().getCurrentChapterIndex();
        int chapterCount = getChapterCount();

        // The new data is applied only if the card still exists when the callback runs. A result
        // that arrives after onRecycle is dropped.
        ValueCallback<ChapterEndBookRecommend> callback = recommend -> {
            if (recommend != null && recommendView != null) {
                ((QuarkRecommendBooksView) recommendView).setData(recommend);
            }
        };
        dataSource.changeBooks(chapterIndex, chapterCount, callback);
    }

    /**
     * 反馈
     */
    public void onFeedback(ChapterEndBookRecommend.Feedback data, ChapterEndBookRecommend chapterEndBookRecommend) {
        // chapterEndBookRecommend must not be null, because its showBooks are passed straight to
        // the repository.
        dataSource.feedback(data, chapterEndBookRecommend.getShowBooks());

        // 重新定位阅读位置，并分发反馈事件
        if (host != null) {
            RecommendBooksReader recommendReader = (RecommendBooksReader) host;
            MarkInfo jumpMarkInfo = null;
            DalmeRia dalmeRia = recommendReader.dalmeRia;
            if (dalmeRia != null) {
                Reader reader = dalmeRia.getReader();
                MarkInfo currentMarkInfo;
                if (reader == null) {
                    currentMarkInfo = null;
                } else {
                    currentMarkInfo = MarkInfo.fromBookmark(reader.getReadController(), reader.getBookmark());
                }
                if (currentMarkInfo != null) {
                    int lastChapterIndex = dalmeRia.getLastChapterIndex();
                    MarkInfo targetMarkInfo;
                    // Chooses the start of the next chapter when one remains before the last
                    // chapter, and otherwise the current chapter itself.
                    if (currentMarkInfo.getChapterIndex() < lastChapterIndex) {
                        int nextChapterIndex = currentMarkInfo.getChapterIndex() + 1;
                        Reader nextReader = dalmeRia.getReader();
                        if (nextReader != null) {
                            targetMarkInfo = MarkInfo.ofChapterStart(nextReader.getReadController(), nextChapterIndex);
                        } else {
                            targetMarkInfo = null;
                        }
                    } else {
                        int currentChapterIndex = currentMarkInfo.getChapterIndex();
                        Reader currentReader = dalmeRia.getReader();
                        if (currentReader != null) {
                            targetMarkInfo = MarkInfo.ofChapter(currentReader.getReadController(), currentChapterIndex);
                        } else {
                            targetMarkInfo = null;
                        }
                    }
                    int chapterIndex = currentMarkInfo.getChapterIndex();
                    int pageIndex = currentMarkInfo.getPageIndex();
                    Reader checkReader = dalmeRia.getReader();
                    // targetMarkInfo is loaded only when the current page is not available. When
                    // it is available, no load happens.
                    if (checkReader == null || !checkReader.getReadController().isPageAvailable(chapterIndex, pageIndex)) {
                        Reader loadReader = dalmeRia.getReader();
                        if (loadReader != null) {
                            loadReader.getReadController().loadMarkInfo(targetMarkInfo);
                        }
                    }
                }
            }
            if (dalmeRia != null) {
                // Read state 9 jumps to the current chapter, using index -1 when there is no
                // chapter info. Any other state jumps back to the saved bookmark.
                if (dalmeRia.getReadState() == 9) {
                    ChapterInfo chapterInfo = dalmeRia.getCurrentChapterInfo();
                    int chapterIndex = chapterInfo == null ? -1 : chapterInfo.getChapterIndex();
                    Reader reader = dalmeRia.getReader();
                    if (reader != null) {
                        jumpMarkInfo = MarkInfo.ofChapter(reader.getReadController(), chapterIndex);
                    }
                } else {
                    Reader reader = dalmeRia.getReader();
                    if (reader != null) {
                        jumpMarkInfo = MarkInfo.fromBookmark(reader.getReadController(), reader.getBookmark());
                    }
                }
                // Called even when jumpMarkInfo is still null because no Reader was available.
                dalmeRia.jumpToMark(jumpMarkInfo);
            }
            // Dispatched whenever host is set, even if there was no DalmeRia to reposition.
            ReadListener event = new ReadListener();
            event.setAction("onFeedback");
            ReadEventDispatcher.dispatch(event);
        }
    }


    public void onShow() {
    }

    public void onHide() {
    }

    @Override
    public int getPageViewHeight() {
        return super.getPageViewHeight();
    }

    @Override
    public boolean isShowHeader() {
        if (getReader() != null && getReader().isScrollTurnMode()) {
            return super.isShowHeader();
        }

        if (isInMultiWindowMode()) {
            RecommendBooksLog.logInfo("RecommendBooksPageView", "isShowHeader inMultiWindowMode.");
            return false;
        }

        return super.isShowHeader();
    }

    @Override
    public boolean isShowFooter() {
        // The footer is shown only in scroll-turn mode.
        return getReader() != null && getReader().isScrollTurnMode();
    }

    @Override
    public boolean interceptOnFling(@NonNull @NotNull MotionEvent e1, @NonNull @NotNull MotionEvent e2, float velocityX, float velocityY) {
        // Always false, so fling gestures on this page are never intercepted.
        return false;
    }

    @Override
    public boolean interceptOnScroll(@NonNull @NotNull MotionEvent e1, @NonNull @NotNull MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onBindView(MarkInfo markInfo) {
        if (getReader() == null) {
            return;
        }

        int chapterIndex = markInfo.getChapterIndex();
        int chapterCount = getChapterCount();
        // markInfo must not be null. A null result from the repository hides the container.
        ChapterEndBookRecommend data = dataSource.getShowRecommendBooksOnBindView(chapterIndex, chapterCount);
        if (data != null) {
            container.setVisibility(View.VISIBLE);
            // The card is built only once. Later binds reuse it and pass the new mark to
            // onReaderBound without handing it newly fetched data, and saveRecommend runs only at
            // creation.
            if (recommendView == null) {// 生成推荐卡片View
                final String bookId = ((NovelRecommendHost) host).bookSource.getBookId();
                QuarkRecommendBooksView recommendBooksView = !TextUtils.isEmpty(bookId) ? new QuarkRecommendBooksView(getContext(),
                        this, "page_read", bookId, data) : null;
                if (recommendBooksView == null) {
                    // Without a book id no card is made, so the container, which was just made
                    // visible, is hidden again.
                    container.setVisibility(View.GONE);
                    return;
                } else {
                    container.addView(recommendBooksView);
                }

                dataSource.saveRecommend(chapterIndex, data);
                recommendView = recommendBooksView;
            }
            ((QuarkRecommendBooksView) recommendView).onReaderBound(markInfo);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (recommendView != null) {
            ((QuarkRecommendBooksView) recommendView).onPause();
        }
    }

    @Override
    public void onRecycle() {
        // Dropping the card means the next bind builds a fresh view and saves its data again.
        recommendView = null;
        container.removeAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (recommendView != null) {
            ((QuarkRecommendBooksView) recommendView).onResume();
        }

        // Only logs the state; the header check applies the multi-window rule itself.
        if (isInMultiWindowMode()) {
            RecommendBooksLog.logInfo("RecommendBooksPageView", "onResume inMultiWindowMode.");
        }
    }

    public interface RecommendHost {
    }
}
