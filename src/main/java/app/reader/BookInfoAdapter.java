/*
 * Presents a ReadBookInfo as a BookInfo2 by reading through to the wrapped object on every call,
 * with no caching. The pay and feature getters expect getPayInfo and getFeatureInfo to return
 * non-null values. Only getBookTypeCode transforms a value rather than passing it through.
 */
package app.reader;

import com.norveza.android.reader.bean.ReadBookInfo;

final class BookInfoAdapter implements BookInfo2 {
    final ReadBookInfo bookInfo;

    BookInfoAdapter(ReadBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    @Override
    public String getBookId() {
        return this.bookInfo.getBookId();
    }

    @Override
    public String getUserId() {
        return this.bookInfo.getUserId();
    }

    @Override
    public String getDocId() {
        return this.bookInfo.getDocId();
    }

    @Override
    public String getSourceId() {
        return this.bookInfo.getSourceId();
    }

    @Override
    public String getFilePath() {
        return this.bookInfo.getFilePath();
    }

    @Override
    public int getBookTypeCode() {
        // Type 3 uses its subtype: subtype 4 gives 3, 5 gives 6, 6 gives 5, and 3 or any other
        // gives 0. Types 4, 5, 6 and 7 give 7, 9, 10 and 11, and any other type gives 8. Every
        // inner branch returns, so type 3 never falls through into case 4.
        switch (this.bookInfo.getType()) {
            case 3:
                switch (this.bookInfo.getSubType()) {
                    case 3:
                    default:
                        return 0;
                    case 4:
                        return 3;
                    case 5:
                        return 6;
                    case 6:
                        return 5;
                }
            case 4:
                return 7;
            case 5:
                return 9;
            case 6:
                return 10;
            case 7:
                return 11;
            default:
                return 8;
        }
    }

    @Override
    public long getFreeReadLeftTime() {
        return this.bookInfo.getFreeReadLeftTime();
    }

    @Override
    public String getBookName() {
        return this.bookInfo.getBookName();
    }

    @Override
    public String getAuthor() {
        return this.bookInfo.getAuthor();
    }

    @Override
    public boolean isMonthlyPay() {
        return this.bookInfo.getPayInfo().isMonthlyPay();
    }

    @Override
    public boolean isFreeReadAct() {
        return this.bookInfo.getFeatureInfo().isFreeReadActBook();
    }

    @Override
    public String getDisType() {
        return this.bookInfo.getPayInfo().getDisType();
    }
}
