package bookdata;

import android.util.Pair;

import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SingleChapterData;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SqBookData;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.service.SqBookChapterRemoteService;

import java.util.List;

import reader.chapter2.SingleChapterRemoteService;

/**
 * Remote source of a book's data for the chapter facade: the whole catalog, the catalog changes
 * since the last update, and a single chapter by its index or id. convertBookData turns the fetched data
 * into the book info and catalog the facade stores.
 */
public class BookDataSource {

    private final SqBookChapterRemoteService chapterListService = new SqBookChapterRemoteService();
    private final SingleChapterRemoteService singleChapterService = new SingleChapterRemoteService();

    /** The whole catalog of the book, or null when the request fails. */
    public SqBookData fetchBookData(String userId, String bookId, String sourceId) {
        return chapterListService.getChapterList(userId, bookId, sourceId);
    }

    /** The catalog changes since the stored update time, or null when the request fails. */
    public SqBookData fetchIncrementalBookData(String userId, String bookId, String sourceId) {
        return chapterListService.getChapterListForUpdate(userId, bookId, sourceId);
    }

    /** The chapter at the given index, or null when the request fails. */
    public SingleChapterData fetchChapterByIndex(String userId, String bookId, int index) {
        return singleChapterService.getChapterByOrder(bookId, bookId, index);
    }

    /** The chapter with the given id, or null when the request fails. */
    public SingleChapterData fetchChapterById(String userId, String bookId, String chapterId) {
        return singleChapterService.getChapterById(bookId, bookId, chapterId);
    }

    /**
     * The book info and catalog held by the fetched data; null for null data. The book info is
     * filled the reverse way of the facade's cloud-book conversion to SqBookData.
     */
    public Pair<BookInfo, List<BookCataLogBean>> convertBookData(String userId, SqBookData bookData) {
        if (bookData == null) {
            return null;
        }
        BookInfo bookInfo = new BookInfo();
        bookInfo.setUserId(userId);
        bookInfo.setBookId(bookData.getBookId());
        bookInfo.setSourceId(bookData.getSourceId());
        bookInfo.setBookName(bookData.getBookName());
        bookInfo.setBookAuthorName(bookData.getAuthorName());
        bookInfo.setBookCoverImgUrl(bookData.getCoverImg());
        bookInfo.setFormat(bookData.getFormat());
        bookInfo.setChapterNum(bookData.getChapterNum());
        bookInfo.setBookWordCount(bookData.getWordCount());
        bookInfo.setCoverHideState(bookData.isCoverIsOpen() ? 1 : 0);
        bookInfo.setReadHideState(bookData.isReadIsOpen() ? 1 : 0);
        bookInfo.setReadFeatureOpt(bookData.getReadFeatureOpt());
        bookInfo.setVipFreeRead(bookData.isVipFreeRead() ? 1 : 0);
        bookInfo.setRewardState(bookData.getRewardState());
        bookInfo.setMonthTicketState(bookData.getMonthTicketState());
        bookInfo.setRecommendTicketState(bookData.getRecommendTicketState());
        bookInfo.setBookPayMode(bookData.getChargeType());
        bookInfo.setBookStatus(bookData.getBookState());
        bookInfo.setBookHideState(bookData.isHide() ? "Y" : "N");
        bookInfo.setTitlePageIntro(bookData.getTitlePageIntro());
        bookInfo.setLastBuyTime(bookData.getLastBuyTime());
        bookInfo.setCatalogUpdateTime(bookData.getCatalogUpdateTime());
        bookInfo.setBookMaxOid(bookData.getOidMax());
        return new Pair<>(bookInfo, bookData.getInfos());
    }
}
