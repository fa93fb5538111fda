/*
 * Builds the update for type 2 books from a loaded SqReadInfo. After the shared base steps it
 * syncs the batch discount into NovelPayInfo. It flags re-paging when the current chapter appears
 * among newly purchased chapter ids. It may change the current chapter's type and ask for a page
 * refresh, and it requests the catalog when the stored BookInfo marks it for update. Several
 * checks mutate the shared ReadBookInfo and its current chapter as a side effect, not only the
 * returned result.
 */
package app.reader.update;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.NovelPayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqBookPrivilegeInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqBookSpendInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqReadInfo;

import java.util.List;

import audio.AudioBinderInterface;

public class SqBookUpdateHandler extends ReadDataHandler {

    public SqBookUpdateHandler(Context context, ReadBookInfo readBookInfo) {
        super(context, readBookInfo);
    }

    @Override
    public BookUpdateResult computeUpdate(@NonNull AudioBinderInterface readInfo) {
        SqReadInfo sqReadInfo = (SqReadInfo) readInfo;

        BookUpdateResult bookUpdateResult = new BookUpdateResult();
        // The three base steps run in this order on the same result, before any of the checks
        // below.
        updateBookInfo(sqReadInfo.getBookInfo(), bookUpdateResult);
        updateBookState(sqReadInfo.getBookInfo(),bookUpdateResult);
        updateSpendInfo(sqReadInfo.getSpendInfo(),sqReadInfo.getBookInfo(),bookUpdateResult);
        // A null spendInfo skips both the discount sync and the purchase check.
        SqBookSpendInfo spendInfo = sqReadInfo.getSpendInfo();
        if(spendInfo != null) {
            NovelPayInfo payInfo = null;
            // Only a NovelPayInfo receives the discount; any other pay info type leaves payInfo
            // null and skips the sync.
            if(readBookInfo.getPayInfo() instanceof NovelPayInfo) {
                payInfo = ((NovelPayInfo) readBookInfo.getPayInfo());
            }
            SqBookPrivilegeInfo sqBookPrivilegeInfo = spendInfo.getDisInfo();
            if(sqBookPrivilegeInfo != null) {
                // TextUtils.equals treats two nulls as equal, so only a real difference writes the
                // new discount and sets bookInfoChanged.
                if(payInfo != null && !TextUtils.equals(payInfo.getBatchDiscount(), sqBookPrivilegeInfo.getDisCount())) {
                    bookUpdateResult.setBookInfoChanged(true);
                    payInfo.setBatchDiscount(sqBookPrivilegeInfo.getDisCount());
                }
            }

            //若有更新的付费状态并且当前章节属于付费状态才隐藏弹出，当前章节已经切换则不处理
            List<String> updateCid = spendInfo.getBuyDiffCids();
            ChapterInfo chapterInfo = readBookInfo.getCurChapter();
            if(chapterInfo != null) {
                String currentCid = chapterInfo.getCid();
                if (updateCid != null && !updateCid.isEmpty()) {
                    // The id "-1" matches whatever chapter is current. Example: ids ["12"],
                    // current cid "12" and chapter type "0" set all three flags; the same ids with
                    // type "1" set none.
                    if ((updateCid.contains(currentCid) || updateCid.contains("-1"))
                            &&
                            (
                                    TextUtils.equals("-4", chapterInfo.getChapterType()) || TextUtils.equals(String.valueOf(0), chapterInfo.getChapterType())
                            )) {
                        bookUpdateResult.setHideBuyDialog(true);
                        bookUpdateResult.setNeedRePaging(true);
                        bookUpdateResult.setForceUpdateCurrentChapterPaid(true);
                    }
                }
            }
        }

        ChapterInfo curChapter = readBookInfo.getCurChapter();
        if(curChapter != null) {
            // Runs only when the cid differs from the chapter index as text. Example: index 3 with
            // cid "3" is skipped, while index 3 with cid "803" continues.
            if(!TextUtils.equals(String.valueOf(curChapter.getChapterIndex()), curChapter.getCid())) {
                boolean nowMultiScreen = false;
                // isInMultiWindowMode exists from API 24 (N); older devices and non-Activity
                // contexts count as not multi-window.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof Activity) {
                    nowMultiScreen = ((Activity)context).isInMultiWindowMode();
                }
                // && binds tighter than ||, so this reads !multi && ((!hasRead && index <= 1) ||
                // featureHide). Example: a read book with feature hide on, outside multi-window,
                // gives true.
                boolean hide = !nowMultiScreen && (!readBookInfo.hasRead()
                        && readBookInfo.getCurrentChapterIndex() <= 1
                        || readBookInfo.getFeatureInfo().isHide());

                if(hide) {
                    curChapter.setChapterType(String.valueOf(1));
                }
                // The refresh is requested whether or not the chapter type was changed.
                bookUpdateResult.setNeedRefreshCurrentPage(true);
            }
        }
        BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(readBookInfo.getUserId(), readBookInfo.getBookId(), readBookInfo.getSourceId(), true);
        // Only the value 2 triggers a catalog request; a null BookInfo leaves the flag false.
        if(bookInfo != null && bookInfo.getUpdateCatalog() == 2) {
            bookUpdateResult.setNeedRequestCatalogList(true);
        }
        return bookUpdateResult;
    }

    /**
     * Marks the current chapter as type "1" unconditionally and asks for a page refresh; with no
     * current chapter it does nothing.
     */
    @Override
    protected void updateChapterState(BookUpdateResult bookUpdateResult) {
        ChapterInfo curChapter = readBookInfo.getCurChapter();
        if(curChapter != null) {
            curChapter.setChapterType(String.valueOf(1));

            bookUpdateResult.setNeedRefreshCurrentPage(true);
        }
    }
}
