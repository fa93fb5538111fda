/*
 * Implements each of the seven ReaderDataListener callbacks with an empty body, so nothing is
 * stored or forwarded, and the class is concrete rather than abstract.
 */
package app.reader.callback;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SingleChapterData;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SqBookData;
import com.norveza.platform.reader.dataprovider.titlepage.model.CoverInfoData;

import java.util.List;

/**
 * ReaderDataListener 空实现（Null Object），供客户端选择性覆盖需要的方法。
 *
 * <p>通过继承本类并仅覆盖关心的回调方法来使用，避免实现全部方法。
 */
public class EmptyReaderDataListener implements ReaderDataListener {

    /**
     * The failure status is dropped here; a subclass that needs error handling must override this.
     */
    @Override
    public void onLoadFailed(String chapterId, String contentId, String bookId, String bookName, int status) {
    }

    @Override
    public void onBookInfo(String chapterId, String contentId, String bookId, BookInfo bookInfo) {
    }

    /**
     * Chapter data is discarded unless a subclass overrides this.
     */
    @Override
    public void onChapterData(String chapterId, String contentId, String bookId, SingleChapterData chapterData) {
    }

    @Override
    public void onCoverInfo(String chapterId, String contentId, String bookId, CoverInfoData coverInfoData) {
    }

    /**
     * The hasMore flag is dropped along with the list, so an overriding subclass must handle
     * paging itself.
     */
    @Override
    public void onCatalogLoaded(String chapterId, String contentId, String bookId, @NonNull List<CatalogInfo> catalogInfoList, boolean hasMore) {
    }

    @Override
    public void onBookData(String chapterId, String contentId, String bookId, SqBookData sqBookData) {
    }

    /**
     * Catalog updates are ignored unless overridden, separately from onCatalogLoaded.
     */
    @Override
    public void onCatalogUpdated(String chapterId, String contentId, String bookId, @NonNull List<CatalogInfo> catalogInfoList) {
    }
}
