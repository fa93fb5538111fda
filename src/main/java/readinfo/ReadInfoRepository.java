/*
 * Loads a book's read info and converts it into the reader's BookInfo model. The constructor picks
 * the loader once, choosing the bundled local file or the network request based on
 * AccountManager2.useLocalData, and getReadInfo forwards to that loader. toBookInfo copies the
 * book section and the spend section field by field and turns booleans into flags. It sets a price
 * only for one combination of discount type and format.
 */
package readinfo;

import android.text.TextUtils;

import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqBookPrivilegeInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqBookSpendInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqPrivilegeBookDetailInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqReadInfo;

import account.AccountManager2;

import reader.bookinfo.BookLoader;

public class ReadInfoRepository {

    /**
     * This field is set once in the constructor and never replaced, so switching the data source
     * requires a new repository.
     */
    private final BookLoader<SqReadInfo> loader;

    public ReadInfoRepository() {
        if (AccountManager2.useLocalData()) {
            loader = new ReadInfoLocalLoader();
        } else {
            loader = new ReadInfoNetworkLoader();
        }
    }

    /**
     * Returns whatever the loader yields; with the network loader that is null on any request or
     * parse failure.
     */
    public SqReadInfo getReadInfo(String bookId) {
        return loader.loadBook(bookId);
    }

    /**
     * A null input yields null. A missing book section leaves those BookInfo fields unset and
     * bookFormatValue empty, and an empty format rules out the price branch below.
     */
    public BookInfo toBookInfo(String userId, SqReadInfo readInfo) {
        if (readInfo == null) {
            return null;
        }
        BookInfo bookInfo = new BookInfo();
        String bookFormatValue = "";
        SqBookInfo sqBookInfo = readInfo.getBookInfo();
        if (sqBookInfo != null) {
            bookInfo.setUserId(userId);
            bookInfo.setBookId(sqBookInfo.getBookId());
            bookInfo.setBookName(sqBookInfo.getBookName());
            bookInfo.setAuthorId(sqBookInfo.getAuthorId());
            bookInfo.setSourceType(1);
            bookInfo.setBookAuthorName(sqBookInfo.getAuthorName());
            bookInfo.setBookCoverImgUrl(sqBookInfo.getImgUrl());
            // The hide flag becomes "Y" or "N", and the open flags below become 1 or 0.
            bookInfo.setBookHideState(sqBookInfo.isHide() ? "Y" : "N");
            bookInfo.setReadHideState(sqBookInfo.isReadIsOpen() ? 1 : 0);
            bookInfo.setCoverHideState(sqBookInfo.isCoverIsOpen() ? 1 : 0);
            bookInfo.setBookWordCount(String.valueOf(sqBookInfo.getWordCount()));
            bookInfo.setBookStatus(String.valueOf(sqBookInfo.getState()));
            bookInfo.setChapterNum(sqBookInfo.getChapterNum());
            bookInfo.setBookPayMode(sqBookInfo.getChargeType());
            String readFeatureOptStr = sqBookInfo.getReadFeatureOpt();
            // A non-numeric value, including null or the empty string from a missing key, throws
            // NumberFormatException. That exception is swallowed, so readFeatureOpt keeps
            // BookInfo's default.
            try {
                int readFeatureOpt = Integer.parseInt(readFeatureOptStr);
                bookInfo.setReadFeatureOpt(readFeatureOpt);
            } catch (Exception e) {
            }

            // The format is kept in bookFormatValue because the spend section below needs it for
            // the price check.
            String bookFormat = sqBookInfo.getFormats();
            bookFormatValue = bookFormat;
            bookInfo.setFormat(bookFormat);

            bookInfo.setRelateAudioBid(sqBookInfo.getRelationAudioBookId());
            bookInfo.setRelateTopClass(sqBookInfo.getRelationTopclass());
            bookInfo.setBookClass(sqBookInfo.getTopClass());
            bookInfo.setRelateBid(sqBookInfo.getRelationBookId());
            bookInfo.setAudioSpeakInfoList(sqBookInfo.getTtsSpeakerInfos());
        }
        SqBookSpendInfo sqBookSpendInfo = readInfo.getSpendInfo();
        if (sqBookSpendInfo != null) {
            String disType = sqBookSpendInfo.getDisType();
            bookInfo.setDisType(sqBookSpendInfo.getDisType());
            bookInfo.setVipFreeRead(sqBookSpendInfo.isVipFreeRead() ? 1 : 0);
            bookInfo.setLastBuyTime(sqBookSpendInfo.getLastBuyTime());
            bookInfo.setRewardState(sqBookSpendInfo.getRewardState());
            bookInfo.setMonthTicketState(sqBookSpendInfo.isSupportMonthTicket() ? 1 : 0);
            bookInfo.setRecommendTicketState(sqBookSpendInfo.isSupportRecommendTicket() ? 1 : 0);
            bookInfo.setMonthlyPaymentFlag(sqBookSpendInfo.isMonthlyBook() ? "1" : "0");
            bookInfo.setMonthlyEndTime(sqBookSpendInfo.getMonthlyEnd());
            // The price is set only when disType is "2", the format is "2" and the activity map
            // has an entry under "501". In every other case the BookInfo price is left unset.
            if (TextUtils.equals(disType, "2")) {
                SqBookPrivilegeInfo sqBookPrivilegeInfo = sqBookSpendInfo.getDisInfo();
                if (TextUtils.equals(bookFormatValue, "2") && sqBookPrivilegeInfo != null && sqBookPrivilegeInfo.getActivityInfo() != null) {
                    SqPrivilegeBookDetailInfo sqPrivilegeBookDetailInfo = sqBookPrivilegeInfo.getActivityInfo().get("501");
                    if (sqPrivilegeBookDetailInfo != null) {
                        // Float.parseFloat throws on a null or non-numeric price. Nothing here
                        // catches that exception, so it propagates out of toBookInfo.
                        bookInfo.setBookPrice(Float.parseFloat(sqPrivilegeBookDetailInfo.getPrice()));
                    }
                }
            }
        }
        return bookInfo;
    }
}
