/*
 * Places paragraph-comment bubble views on a reader page and keeps them in step with the page's
 * mark info and lifecycle. attachPageView stores the page view, registers this manager with the
 * presenter for the page's chapter and calls bindMarkInfo. bindMarkInfo passes a chain of gates
 * (valid mark, presenter set, chapter renderable, comments enabled, non-empty page data) and skips
 * work when the data matches the last render. Otherwise it rebuilds one bubble per commented
 * paragraph at that paragraph's end point, kept in maps keyed by paragraph id. Page callbacks
 * track visibility and decide whether a one-time exposure pass may run; on destroy the manager
 * unbinds and clears on the UI thread.
 */
package app.reader.paragraph;

import android.content.Context;
import android.graphics.Point;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.PageLifecycleCallback;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo;
import com.norveza.novel.platform.reader.business.paragraph.comment.CommentBubbleView;
import com.norveza.novel.platform.reader.business.paragraph.presenter.BookParagraphInfoPresenter;
import com.norveza.platform.framework.util.ClickThrottle;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import chapterparagraph.ChapterParagraphPresenter;

import comment.PageCommentData;

import util.TaskRunner2;

public class ParagraphCommentManager implements PageLifecycleCallback {
    private BookParagraphInfoPresenter paragraphPresenter;
    private Reader reader;
    private AbstractPageView pageView;

    /**
     * Bubble views keyed by paragraph id; clearBubbles uses these entries to detach every view
     * from its parent.
     */
    private final ConcurrentHashMap<String, View> bubbleViews = new ConcurrentHashMap<>();
    /**
     * Final left margin of each bubble by paragraph id, filled and cleared together with
     * bubbleViews.
     */
    private final ConcurrentHashMap<String, Integer> bubbleLeftMargins = new ConcurrentHashMap<>();
    /**
     * Copy of the page data last rendered, compared against new data to skip rebuilding;
     * clearBubbles resets it to null so the next bind rebuilds.
     */
    private PageCommentData lastComments;

    private ReadController markInfo;


    /**
     * Set by onPageAppear only when no bubbles exist yet; it gates the exposure pass at the end of
     * bindMarkInfo.
     */
    private boolean shouldShowBubbles = false;
    /**
     * Nothing in this class clears this flag once set, so the exposure pass is queued at most once
     * per instance.
     */
    private boolean bubblesAnimated = false;
    private boolean pageVisible = false;

    public void setParagraphPresenter(BookParagraphInfoPresenter paragraphPresenter) {
        this.paragraphPresenter = paragraphPresenter;
    }

    public void setReader(Reader reader) {
        this.reader = reader;
    }

    public ReadController getMarkInfo() {
        return markInfo;
    }

    /**
     * 绑定 MarkInfo 以渲染对应的评论气泡。
     *
     * @param markInfo 当前页的 {@link ReadController}
     */
    public void bindMarkInfo(ReadController markInfo) {
        // Old bubbles are dropped when no mark was bound before, or when the new mark is for a
        // different chapter.
        if (this.markInfo == null || (markInfo != null && markInfo.getChapterIndex() != this.markInfo.getChapterIndex())) {
            clearBubbles();
        }
        Objects.toString(markInfo);
        if (markInfo == null) {
            return;
        }
        // Kept before it is overwritten, for the unchanged-data check further down.
        ReadController previousMarkInfo = this.markInfo;
        this.markInfo = markInfo;
        // An invalid mark is still stored but renders nothing; bubbles from the same chapter stay.
        if (!markInfo.isValid()) {
            return;
        }
        if (paragraphPresenter == null) {
            return;
        }

        // 判断章节是否需要展示段评
        if (!paragraphPresenter.canRenderBubble(markInfo.getChapterIndex())) {
            clearBubbles();
            return;
        }

        // 判断段评是否开启
        boolean enableParagraphComment = paragraphPresenter.isParagraphCommentEnabled();
        if (!enableParagraphComment) {
            Logger.e("ParagraphInfo", "onPageViewBind：enableParagraphComment=" + enableParagraphComment);
            clearBubbles();
            return;
        }

        PageCommentData comments = null;
        if (markInfo.isValid()) {
            ChapterParagraphPresenter chapterData = paragraphPresenter.getOrCreatePresenter(
                    paragraphPresenter.buildChapterInfo(markInfo.getChapterIndex()));
            if (chapterData != null) {
                comments = chapterData.getPageData(markInfo);
            }
        }
        if (comments == null || comments.isEmpty()) {
            Logger.e("ParagraphInfo", "no paragraph comment callback");
            clearBubbles();
            return;
        }

        // The skip needs the same markInfo as the previous bind and comments matching
        // lastComments.
        if (markInfo.equals(previousMarkInfo) && this.lastComments != null && this.lastComments.isSameAs(comments)) {
            // 数据没有变化，无需重新创建 View
            return;
        }

        // Stored before the list check, so an empty paragraph list returns here and leaves any
        // existing bubbles in place.
        this.lastComments = comments.copy();
        List<ParagraphInfo> paragraphInfos = comments.getParagraphInfos();
        if (paragraphInfos == null || paragraphInfos.isEmpty()) {
            return;
        }

        // 数据变化，清空旧气泡
        clearBubbles();

        // Iterates over a copy, so changes to the source list during the loop do not affect it.
        List<ParagraphInfo> paragraphInfoList = new ArrayList<>(paragraphInfos);
        for (ParagraphInfo paragraphInfo : paragraphInfoList) {
            if (paragraphInfo == null) {
                continue;
            }
            if (paragraphInfo.getCommentCount() == 0) {
                continue;
            }
            Pair<Point, Integer> paragraphEnd = paragraphInfo.getParagraphEnd();
            if (paragraphEnd == null || paragraphEnd.first == null) {
                continue;
            }
            // Uses pageView and, below, reader, so both must be set before a bind reaches this
            // point.
            View paragraphView = paragraphPresenter.createBubbleView(
                    pageView.getContext(),
                    paragraphInfo,
                    paragraphEnd.first.x,
                    paragraphEnd.second
            );
            paragraphView.setTag(R.id.my_paragraph_info, paragraphInfo);
            paragraphView.setTag(R.id.tag_paragraph_comment, "paragraph_comment_bubble_view");
            paragraphInfo.toString();
            paragraphView.setOnClickListener(v -> onBubbleClick(paragraphView, v));

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) paragraphView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            // Both specs 0 mean UNSPECIFIED, so the view reports the size it wants.
            paragraphView.measure(0, 0);
            int width = paragraphView.getMeasuredWidth();
            int height = paragraphView.getMeasuredHeight();

            // Example: end x 900, padding 10 on the left and 8 on the right, width 200, screen
            // 1080. The margin becomes 890; 1090 ≥ 1080, so moveLeft is 10 and the margin becomes
            // 890 − 10 + 8 = 888.
            lp.leftMargin = lp.leftMargin + paragraphEnd.first.x - paragraphView.getPaddingLeft();
            if (lp.leftMargin + width >= DensityUtils.getScreenWidth(reader.getContext())) {
                int moveLeft = (lp.leftMargin + width) - DensityUtils.getScreenWidth(reader.getContext());
                lp.leftMargin = lp.leftMargin - moveLeft + paragraphView.getPaddingRight();
            }
            // Centers the bubble vertically on the end point: y 500 and height 60 give a top
            // margin of 470.
            lp.topMargin = lp.topMargin + paragraphEnd.first.y - height / 2;

            pageView.addView(paragraphView, lp);

            bubbleViews.put(paragraphInfo.getParagraphId(), paragraphView);
            bubbleLeftMargins.put(paragraphInfo.getParagraphId(), lp.leftMargin);
        }

        // Only in non-scroll turn mode, with a page view, not yet run, and after onPageAppear
        // found no bubbles.
        if (reader != null && !reader.isScrollTurnMode() && pageView != null
                && !bubblesAnimated && shouldShowBubbles) {
            bubblesAnimated = true;
            TaskRunner2.runOnUiThread(() -> {
                if (!bubbleViews.isEmpty()) {
                    for (Map.Entry<String, View> entry : bubbleViews.entrySet()) {
                        View bubbleView = entry.getValue();
                        if (bubbleView instanceof CommentBubbleView) {
                            CommentBubbleView commentBubbleView = (CommentBubbleView) bubbleView;
                            // pageVisible is read when the task runs on the UI thread, not when it
                            // is queued.
                            if (pageVisible) {
                                if (!commentBubbleView.isExposed()) {
                                    commentBubbleView.onExposed();
                                }
                            } else {
                                commentBubbleView.onInvisible();
                            }

                        }
                    }
                }
            });
        }
    }


    private void onBubbleClick(View commentView, View v) {
        // Acts only when isFastClick returns true, then reads the ParagraphInfo that was tagged on
        // the view when the bubble was created.
        if (ClickThrottle.isFastClick()) {
            Object data = commentView.getTag(R.id.my_paragraph_info);
            if (!(data instanceof ParagraphInfo)) {
                return;
            }
            ParagraphInfo paragraphInfo = (ParagraphInfo) data;
            Context context = commentView.getContext();
            if (paragraphPresenter != null) {
                paragraphPresenter.onBubbleClick(context, paragraphInfo);
            }
        }
    }

    public void attachPageView(AbstractPageView pageView) {
        if (pageView == null) {
            return;
        }
        // The page view is stored, and the presenter bound, only when the page has mark info.
        // bindMarkInfo still runs with a null mark, which clears bubbles only if no earlier mark
        // was bound.
        if (pageView.getMarkInfo() != null) {
            this.pageView = pageView;
            ReadController readController = pageView.getMarkInfo();
            if (paragraphPresenter != null) {
                paragraphPresenter.bindView(readController.getChapterIndex(), this);
            }
        }
        bindMarkInfo(pageView.getMarkInfo());
    }

    /**
     * 清除所有气泡 View。
     */
    public void clearBubbles() {
        // Also resets lastComments, so the next bind rebuilds even for unchanged data.
        if (bubbleViews.isEmpty()) {
            return;
        }
        for (Map.Entry<String, View> stringViewEntry : bubbleViews.entrySet()) {
            View view = stringViewEntry.getValue();
            if (view == null) {
                continue;
            }
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
        bubbleViews.clear();
        bubbleLeftMargins.clear();
        lastComments = null;
    }

    /**
     * Rebinds the current mark; because of the unchanged-data check, views are rebuilt only when
     * the page data differs.
     */
    public void refresh() {
        if (markInfo != null && pageView != null) {
            bindMarkInfo(markInfo);
        }
    }

    @Override
    public void onPageCreate() {

    }

    @Override
    public void onPageAppear() {
        // shouldShowBubbles becomes true only when no bubbles exist yet, so the exposure pass can
        // happen only on a later bind.
        pageVisible = true;
        Objects.toString(markInfo);
        if (bubbleViews == null || bubbleViews.isEmpty()) {
            shouldShowBubbles = true;
        } else {
            shouldShowBubbles = false;
        }
    }

    @Override
    public void onPageDisappear() {
        pageVisible = false;
    }

    @Override
    public void onPageDestroy() {
        // Posted to the UI thread because it detaches views from their parents.
        TaskRunner2.runOnUiThread(() -> {
            if (paragraphPresenter != null) {
                paragraphPresenter.unbindView(this);
            }
            clearBubbles();
        });
    }

    @Override
    public void onPageRecycle() {

    }
}
