package app.reader.update;

import android.content.Context;
import android.text.TextUtils;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.FeatureInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqBookSpendInfo;

import audio.AudioBinderInterface;

/**
 * Base of the per-type update handlers: holds the context and the book being read, and brings a
 * loaded book's info, hide state and spend info into that ReadBookInfo, setting in the
 * BookUpdateResult what the reader has to refresh. Null inputs change nothing.
 */
public abstract class ReadDataHandler implements ReadInfoProcessor<AudioBinderInterface> {

    protected final Context context;
    protected final ReadBookInfo readBookInfo;

    public ReadDataHandler(Context context, ReadBookInfo readBookInfo) {
        this.context = context;
        this.readBookInfo = readBookInfo;
    }

    /**
     * Name, author and cover: a non-empty value that differs from the book's replaces it and marks
     * the book info as changed.
     */
    protected void updateBookInfo(SqBookInfo bookInfo, BookUpdateResult bookUpdateResult) {
        if (bookInfo == null || readBookInfo == null) {
            return;
        }
        boolean changed = false;
        if (!TextUtils.isEmpty(bookInfo.getBookName()) && !TextUtils.equals(bookInfo.getBookName(), readBookInfo.getBookName())) {
            readBookInfo.setBookName(bookInfo.getBookName());
            changed = true;
        }
        if (!TextUtils.isEmpty(bookInfo.getAuthorName()) && !TextUtils.equals(bookInfo.getAuthorName(), readBookInfo.getAuthor())) {
            readBookInfo.setAuthor(bookInfo.getAuthorName());
            changed = true;
        }
        if (!TextUtils.isEmpty(bookInfo.getAuthorId()) && !TextUtils.equals(bookInfo.getAuthorId(), readBookInfo.getAuthorId())) {
            readBookInfo.setAuthorId(bookInfo.getAuthorId());
            changed = true;
        }
        if (!TextUtils.isEmpty(bookInfo.getImgUrl()) && !TextUtils.equals(bookInfo.getImgUrl(), readBookInfo.getImageUrl())) {
            readBookInfo.setImageUrl(bookInfo.getImgUrl());
            changed = true;
        }
        if (changed) {
            bookUpdateResult.setBookInfoChanged(true);
        }
    }

    /**
     * The hide switches (whole book, reading, cover) go into the feature info. A change of them
     * changes the top menu; a book that is now hidden or closed for reading also updates the
     * current chapter's state.
     */
    protected void updateBookState(SqBookInfo bookInfo, BookUpdateResult bookUpdateResult) {
        if (bookInfo == null || readBookInfo == null) {
            return;
        }
        FeatureInfo featureInfo = readBookInfo.getFeatureInfo();
        if (featureInfo == null) {
            return;
        }
        boolean hide = bookInfo.isHide();
        boolean readOpen = bookInfo.isReadIsOpen();
        boolean coverOpen = bookInfo.isCoverIsOpen();
        if (featureInfo.isHide() == hide && featureInfo.isReadOpen() == readOpen && featureInfo.isCoverOpen() == coverOpen) {
            return;
        }
        featureInfo.setHide(hide);
        featureInfo.setReadOpen(readOpen);
        featureInfo.setCoverOpen(coverOpen);
        bookUpdateResult.setSettingTopViewMenuChanged(true);
        if (hide || !readOpen) {
            updateChapterState(bookUpdateResult);
        }
    }

    /**
     * Monthly state, monthly end, discount type, privilege and VIP coupon support go into the pay
     * info. A change of the monthly state is marked as such; a changed discount or privilege marks
     * the book info as changed.
     */
    protected void updateSpendInfo(SqBookSpendInfo spendInfo, SqBookInfo bookInfo, BookUpdateResult bookUpdateResult) {
        if (spendInfo == null || readBookInfo == null) {
            return;
        }
        PayInfo payInfo = readBookInfo.getPayInfo();
        if (payInfo == null) {
            return;
        }
        if (payInfo.isMonthlyPay() != spendInfo.isMonthlyBook()) {
            payInfo.setMonthlyPay(spendInfo.isMonthlyBook());
            bookUpdateResult.setBookMonthStateChanged(true);
        }
        payInfo.setMonthlyEndTime(spendInfo.getMonthlyEnd());
        if (!TextUtils.equals(payInfo.getDisType(), spendInfo.getDisType())) {
            payInfo.setDisType(spendInfo.getDisType());
            bookUpdateResult.setBookInfoChanged(true);
        }
        if (payInfo.isPrivilege() != spendInfo.isPrivilege()) {
            payInfo.setPrivilege(spendInfo.isPrivilege());
            bookUpdateResult.setBookInfoChanged(true);
        }
        payInfo.setSupportVipCoupon(spendInfo.getIsSupportVipCoupon() == 1);
    }

    /**
     * The current chapter's state after the book was hidden or closed for reading: its page is
     * drawn again. Handlers whose chapters carry their own lock type override this.
     */
    protected void updateChapterState(BookUpdateResult bookUpdateResult) {
        ChapterInfo curChapter = readBookInfo != null ? readBookInfo.getCurChapter() : null;
        if (curChapter != null) {
            bookUpdateResult.setNeedRefreshCurrentPage(true);
        }
    }
}
