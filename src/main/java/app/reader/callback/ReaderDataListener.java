/*
 * Callback contract through which reader data loading reports its results. Every callback passes
 * chapter id, content id and book id first, followed by the payload for one kind of data or a
 * failure.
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
 * 阅读器数据回调接口。
 */
public interface ReaderDataListener {

    /**
     * Reports a failed load with the book name and an int status code.
     */
    void onLoadFailed(String chapterId, String contentId, String bookId, String bookName, int status);

    void onBookInfo(String chapterId, String contentId, String bookId, BookInfo bookInfo);

    void onChapterData(String chapterId, String contentId, String bookId, SingleChapterData chapterData);

    void onCoverInfo(String chapterId, String contentId, String bookId, CoverInfoData coverInfoData);

    /**
     * The catalog list is declared non-null and comes with a hasMore flag.
     */
    void onCatalogLoaded(String chapterId, String contentId, String bookId, @NonNull List<CatalogInfo> catalogInfoList, boolean hasMore);

    void onBookData(String chapterId, String contentId, String bookId, SqBookData sqBookData);

    /**
     * Unlike onCatalogLoaded, this callback carries no hasMore flag.
     */
    void onCatalogUpdated(String chapterId, String contentId, String bookId, @NonNull List<CatalogInfo> catalogInfoList);
}
