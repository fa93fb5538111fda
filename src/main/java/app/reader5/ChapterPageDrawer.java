/*
 * Records a draw type for each chapter in the presenter's page builder as chapter content gets
 * loaded. loadPageContent and loadPageAt set the content type when the superclass returns page
 * info and the loading type when it returns null. updatePageInfo calls setPageFocus before the
 * superclass, and setPageFocus picks a type only when none is cached yet. Every override
 * dereferences the presenter, so setPresenter has to be called first.
 */
package app.reader5;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;

import app.reader4.ChapterLoadController;
import app.reader.core.ComposeOptions;

public class ChapterPageDrawer extends ChapterLoadController {

    /**
     * Supplies the book info and the page builder to every override; it must be set before any of
     * them runs.
     */
    private WxReaderPresenter presenter;

    @Nullable
    @Override
    public ReadPageInfo loadPageContent(@NonNull ReadController readController, @Nullable ComposeOptions composeOptions) {
        ReadPageInfo readPageInfo = super.loadPageContent(readController, composeOptions);
        AbstractPageInfoBuilder pageInfoBuilder = (AbstractPageInfoBuilder) presenter.getPageManager();
        // Only the superclass result decides the type here, without the off-shelf, pay or
        // title-head checks that setPageFocus makes.
        if (null != readPageInfo) {
            pageInfoBuilder.cachePageType(readController.getChapterIndex(), PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE);
        } else {
            pageInfoBuilder.cachePageType(readController.getChapterIndex(), PageDrawTypeEnum.DRAW_LOADING_PAGE_TYPE);
        }
        return readPageInfo;
    }

    @Override
    public void updatePageInfo(ReadController readController, ComposeOptions composeOptions) {
        // Caches a draw type before the superclass updates the page info.
        setPageFocus(readController);
        super.updatePageInfo(readController, composeOptions);
    }

    public void setPresenter(WxReaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public ReadPageInfo loadPageAt(int chapterIndex) {
        ReadPageInfo readPageInfo = super.loadPageAt(chapterIndex);
        AbstractPageInfoBuilder pageInfoBuilder = (AbstractPageInfoBuilder) presenter.getPageManager();
        // Same rule as loadPageContent, except that the chapter index is passed in directly.
        if (null == readPageInfo) {
            pageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_LOADING_PAGE_TYPE);
        } else {
            pageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE);
        }
        return readPageInfo;
    }

    @Override
    public void setPageFocus(ReadController readController) {
        final int chapterIndex = readController.getChapterIndex();
        final ChapterInfo chapterInfo = presenter.getBookInfo().getChapterInfo(chapterIndex);

        AbstractPageInfoBuilder readPageInfoBuilder = (AbstractPageInfoBuilder) presenter.getPageManager();
        // Only a missing type triggers a choice here, so a cached loading type stays as it is; the
        // checks run in order off-shelf, pay, title head, ready non-empty content, then loading.
        if (readPageInfoBuilder.getPageDrawType(chapterIndex) == null) {
            if (presenter.isChapterOffShelf(chapterInfo)) {
                readPageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_CONTENT_OFF_SHELF_PAGE_TYPE);
            } else if (presenter.isPayChapter(chapterInfo)) {
                readPageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_PAY_PAGE_TYPE);
            } else if (presenter.isTitleHead(readController)) {
                readPageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_TITLE_HEAD_PAGE_TYPE);
            } else if (readController.isContentReady() && !readController.isContentEmpty()) {
                readPageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE);
            } else {
                readPageInfoBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_LOADING_PAGE_TYPE);
            }
        }
    }
}
