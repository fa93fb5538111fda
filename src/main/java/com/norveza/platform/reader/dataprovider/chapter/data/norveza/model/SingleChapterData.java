/*
 * Models one chapter as the server returns it, together with its book's id, name, cover image,
 * status and three content URL prefixes, and turns it into an AuthorChapterInfo for the reader.
 * convertToChapterInfo reads the nested SingleChapterInfo and maps its server pay mode through
 * convertCatalogPayMode. It also decodes the chapter's Base64 content into the author-say URL,
 * joins a prefix with the chapter's URL suffix and derives a chapter type from bookStatus. The
 * chapter must be set before conversion, because it is dereferenced without a null check.
 */
package com.norveza.platform.reader.dataprovider.chapter.data.norveza.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.platform.framework.util.Base64Utils;
import com.norveza.platform.framework.util.StringCodec;

import java.io.UnsupportedEncodingException;

@Keep
public class SingleChapterData {
    /**
     * This is the bookStatus value that makes convertToChapterInfo grade the chapter by its free
     * or bought state; any other status gives chapter type "20".
     */
    public static final int BOOK_STATUS_SHELF = 1;
    public static final int BOOK_STATUS_HIDE_CAN_READ = 2;
    public static final int BOOK_STATUS_HIDE_DO_NOT_READ = 3;
    public static final int BOOK_STATUS_HIDE_OFF_SHELF = 4;
    /**
     * Returned by convertCatalogPayMode when the server code is none of "0", "1" or "3", and also
     * when the code is null.
     */
    public static final int PAY_MODE_UNKNOWN = -9999;
    /**
     * 服务器付费模式-免费
     */
    public static final String SERVER_CHARGE_FREE = "0";
    /**
     * 服务器付费模式-整本购买
     */
    public static final String SERVER_CHARGE_WHOLE_BOOK = "1";
    /**
     * 服务器付费模式-千字点阅
     */
    public static final String SERVER_CHARGE_THOUSAND_WORDS = "3";

    private String bookId;
    private String bookName;
    private String imgUrl;
    private int bookStatus;

    public String getFreeContUrlPrefix() {
        return freeContUrlPrefix;
    }

    public void setFreeContUrlPrefix(String freeContUrlPrefix) {
        this.freeContUrlPrefix = freeContUrlPrefix;
    }

    public String getChargeContUrlPrefix() {
        return chargeContUrlPrefix;
    }

    public void setChargeContUrlPrefix(String chargeContUrlPrefix) {
        this.chargeContUrlPrefix = chargeContUrlPrefix;
    }

    public String getShortContUrlPrefix() {
        return shortContUrlPrefix;
    }

    public void setShortContUrlPrefix(String shortContUrlPrefix) {
        this.shortContUrlPrefix = shortContUrlPrefix;
    }

    /**
     * These prefixes are joined to SingleChapterInfo.getContUrlSuffix: the free prefix when the
     * chapter is free to read, the charge prefix otherwise.
     */
    private String freeContUrlPrefix;
    private String chargeContUrlPrefix;
    private String shortContUrlPrefix;

    /**
     * Source of every per-chapter value that convertToChapterInfo copies; while it is null,
     * conversion throws and equals returns false unless both references are the same object.
     */
    private SingleChapterInfo chapter;

    public SingleChapterInfo getChapter() {
        return chapter;
    }

    public void setChapter(SingleChapterInfo chapter) {
        this.chapter = chapter;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    @Override
    public String toString() {
        return "SingleChapterData{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", bookStatus=" + bookStatus +
                ", freeContUrlPrefix='" + freeContUrlPrefix + '\'' +
                ", chargeContUrlPrefix='" + chargeContUrlPrefix + '\'' +
                ", shortContUrlPrefix='" + shortContUrlPrefix + '\'' +
                ", chapter=" + chapter +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SingleChapterData that = (SingleChapterData) o;
        // Equal only when bookStatus and the three URL prefixes match and this object's chapter is
        // non-null and equal to the other's; TextUtils.equals lets null match null, and bookId,
        // bookName and imgUrl are not compared.
        return bookStatus == that.bookStatus && TextUtils.equals(this.freeContUrlPrefix, that.freeContUrlPrefix)
                && TextUtils.equals(this.chargeContUrlPrefix, that.chargeContUrlPrefix)
                && TextUtils.equals(this.shortContUrlPrefix, that.shortContUrlPrefix)
                && this.chapter != null && this.chapter.equals(that.chapter);
    }

    /**
     * Copies fields one by one; the author-say URL and the chapter URL are set only when the
     * chapter content is non-empty, so an empty or null content leaves both unset.
     */
    public AuthorChapterInfo convertToChapterInfo() {
        AuthorChapterInfo catalogInfo = new AuthorChapterInfo();
        catalogInfo.setChapterId(this.chapter.getChapterId());
        // 服务器章节序号从1开始，本地从0开始
        catalogInfo.setChapterIndex(this.chapter.getChapterOrderId() - 1);
        catalogInfo.setChapterName(this.chapter.getChapterName());
        catalogInfo.setPayMode(convertCatalogPayMode(this.chapter.getPayMode(), this.chapter.isReadUnLock()));
        // Only shelf value 1 maps to 1; 0, 2 or any other value becomes 0.
        catalogInfo.setShelfStatus(this.chapter.getShelf() == 1 ? 1 : 0);
        catalogInfo.setPayState(this.chapter.isBuy() ? 1 : 0);
        String authorSayUrl = this.chapter.getContent();
        if (!TextUtils.isEmpty(authorSayUrl)) {
            String content;
            try {
                // The content is Base64 text whose decoded bytes are read as UTF-8; if UTF-8 were
                // unsupported, the raw content string would be kept instead.
                String decodeContent = new String(Base64Utils.decode(StringCodec.toBytes(authorSayUrl), 0), "UTF-8");
                content = decodeContent;
            } catch (UnsupportedEncodingException e) {
                content = authorSayUrl;
            }
            catalogInfo.setAuthorSayUrl(content);
            if (this.chapter.isFreeRead()) {
                catalogInfo.setChapterUrl(getFreeContUrlPrefix() + this.chapter.getContUrlSuffix());
            } else {
                catalogInfo.setChapterUrl(getChargeContUrlPrefix() + this.chapter.getContUrlSuffix());
            }
        }
        // 发布状态：已上架为1，未上架为20
        // payMode：付费类型 0 免费 1 全本收费 3 千字点阅
        // pay 是否已购买 0 未购买 1已购买
        if (bookStatus == BOOK_STATUS_SHELF) {
            // Example: with bookStatus 1, a chapter that is neither free nor bought gives "-4",
            // while a free or bought one gives "1".
            catalogInfo.setChapterType(this.chapter.isFreeRead() || this.chapter.isBuy() ? "1" : "-4");
        } else {
            catalogInfo.setChapterType("20");
        }

        // The server's chapterPrice becomes the discount price, and oriPrice is copied as the
        // original price.
        catalogInfo.setOriPrice(this.chapter.getOriPrice());
        catalogInfo.setDiscountPrice(this.chapter.getChapterPrice());
        return catalogInfo;
    }

    /**
     * Maps a server pay-mode code to the catalog pay mode, matching case-insensitively: "0" gives
     * 0; "1" gives 1, or 0 once read-unlocked; "3" gives 2, or 3 once read-unlocked. Any other
     * code, including null, gives PAY_MODE_UNKNOWN.
     */
    public static int convertCatalogPayMode(String catalogPayMode, boolean isReadUnlock) {
        if (SERVER_CHARGE_FREE.equalsIgnoreCase(catalogPayMode)) {
            return 0;
        } else if (SERVER_CHARGE_WHOLE_BOOK.equalsIgnoreCase(catalogPayMode)) {
            return isReadUnlock ?
                    0 : 1;
        } else if (SERVER_CHARGE_THOUSAND_WORDS.equalsIgnoreCase(catalogPayMode)) {
            return isReadUnlock ?
                    3 : 2;
        }

        return PAY_MODE_UNKNOWN;
    }
}
