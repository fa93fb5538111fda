/*
 * Renders reader pages through whichever PaginateStrategy the reader supplies. The constructor
 * registers this object as the reader's strategy observer, so updatePaginateStrategy can swap the
 * strategy; it also registers a reader callback. drawPageContent converts the page's mark into a
 * page index within the chapter, has the strategy draw into the page bitmap, and passes the
 * strategy's (Boolean, Integer) result to a ReadPageView. Until a strategy arrives, nothing is
 * drawn.
 */
package reader.render;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderCallback;
import com.bravadex.android.readsdk.api.ReaderController;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.page.PageDrawer;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;

import paginate.PaginateStrategy;
import paginate.PaginateStrategyObserver;

import logging.Logger2;

import readpage.ReadPageBase;

public class PageRenderer extends ReadPageBase implements PaginateStrategyObserver {

    private Reader reader;
    private ReaderController readController;
    private PaginateStrategy paginateStrategy;

    public PageRenderer(Reader reader) {
        this.reader = reader;

        this.reader.registerPaginateStrategyObserver(this);

        ReaderCallback readerCallback = new ReaderCallback() {
            public void onReaderStateChanged() {
                Reader currentReader = PageRenderer.this.reader;
            }
        };
        this.reader.registerCallback(readerCallback);

    }


    /**
     * 绘制页面内容
     */
    public void drawPageContent(@NonNull PageDrawer.DrawParams params, boolean isBitmapValid) {
        MarkInfo markInfo = params.getMarkInfo();
        Logger2.log("draw page content markInfo = " + markInfo);
        // Drawing is skipped for an invalid mark or before a strategy is set; markInfo is
        // dereferenced without a check, so it must not be null.
        if (markInfo.isValid() && paginateStrategy != null && reader != null) {
            // Converts the mark's chapter and page into the page index that the strategy's
            // drawPage expects.
            int chapterPageIndex = reader.getReadController().getPageIndex(
                    params.getMarkInfo().getChapterIndex(),
                    params.getMarkInfo().getPageIndex()
            );
            Logger2.log("draw page content， get content page index  = " + chapterPageIndex);
            // 绘制当前页
            Pair<Boolean, Integer> needUpdate = paginateStrategy.drawPage(params.getBitmap(), markInfo.getChapterIndex(), chapterPageIndex);

            // 通知页面视图更新渲染结果
            if (params.getPageView() instanceof ReadPageView) {
                ((ReadPageView) params.getPageView()).updateRenderResult(needUpdate.first, needUpdate.second);
            }
        }
    }

    @Override
    public void updatePaginateStrategy(@NonNull PaginateStrategy paginateStrategy) {
        // Replaces the strategy; the next drawPageContent call uses the new one.
        this.paginateStrategy = paginateStrategy;
    }
}
