/*
 * Fetches a book's chapter catalog from the server and turns the JSON reply into an SqBookData
 * holding book metadata plus a flat list of catalog rows. Both public entry points go through
 * requestChapterList, which builds the request, adds incremental-update parameters taken from the
 * stored BookInfo when reqType is 1, and hands the reply's "data" object to parseBookData. Every
 * failure path (bad HTTP status or code, missing "data", any exception while parsing) ends in a
 * null return, so callers must treat null as "no catalog".
 */
package com.norveza.platform.reader.dataprovider.chapter.data.norveza.service;

import android.text.TextUtils;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLog;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SingleChapterData;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SqBookData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Locale;

import app.stats.keys.StatKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiRequest;

import locator.ServiceLocator;

import network.NetworkUtils;

/**
 * 书籍章节的远端请求服务
 */
public class SqBookChapterRemoteService {

    /**
     * 请求类型：0 请求全部章节数据，1 请求增量章节数据
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReqType {}

    /**
     * Builds the catalog as one flat list: each volume contributes a row with chapterState 0 whose
     * chapterId is the volumeId, followed directly by its chapter rows with chapterState 1
     * pointing back through volumeId. The required keys "chapterList", "volumeId" and "volumeList"
     * are read with getJSONArray/getString, so a missing one throws JSONException, which the
     * caller turns into null.
     */
    protected SqBookData parseBookData(String userId, String bookId, String sourceId, JSONObject jsonObj) throws JSONException {
        SqBookData bookData = new SqBookData();
        bookData.setBookId(bookId);
        bookData.setSourceId(sourceId);
        bookData.setBookName(jsonObj.optString("bookName"));
        bookData.setAuthorName(jsonObj.optString("authorName"));
        bookData.setCoverImg(jsonObj.optString("imgUrl"));
        bookData.setBookState(jsonObj.optString("state"));
        bookData.setHide(jsonObj.optBoolean("hide"));
        bookData.setCoverIsOpen(jsonObj.optBoolean("coverIsOpen"));
        bookData.setReadIsOpen(jsonObj.optBoolean("readIsOpen"));
        // Word count is shown in units of ten thousand with two decimals, e.g. 123456 becomes
        // 12.3456 and is formatted as "12.35"; the default locale decides the decimal separator.
        double wordCountTen_thousand = jsonObj.optInt("wordCount") / 10000.0;
        bookData.setWordCount(String.format(Locale.getDefault(), "%.2f", wordCountTen_thousand));
        bookData.setUpdateFlag(String.valueOf(jsonObj.optInt("updateType")));
        long anyUpTime = jsonObj.optLong("anyUpTime");
        long lastInsTime = jsonObj.optLong("lastInsTime");
        bookData.setChapterUpdateTime(anyUpTime);
        bookData.setLastChapterUpdateTime(lastInsTime);
        // The same anyUpTime feeds both the chapter update time and, as a string, the catalog
        // update time.
        bookData.setCatalogUpdateTime(String.valueOf(anyUpTime));
        bookData.setChapterNum(jsonObj.optInt("chapterNum"));
        String readFeatureStr = jsonObj.optString("readFeatureOpt");
        int readFeature = 0;
        // A missing, empty or non-numeric readFeatureOpt leaves readFeature at 0.
        if (!TextUtils.isEmpty(readFeatureStr)) {
            try {
                readFeature = Integer.parseInt(readFeatureStr);
            } catch (NumberFormatException e) {
                //ignored exception
            }
        }
        bookData.setReadFeatureOpt(readFeature);

        // chargeType
        String bookPayMode = "";
        boolean hasChargeType = false;
        if (jsonObj.has("chargeType")) {
            bookPayMode = jsonObj.optString("chargeType");
            ServiceLocator.get(LogApi.class).i("SqBookChapterRemoteService", " jsonToObject bookPayMode=" + bookPayMode);
            // Server charge type maps "3" to 2, "0" to 0 and "1" to 1; any other value is also
            // stored as 2 and bookPayMode is rewritten to "3" so the per-chapter conversion below
            // sees the same value.
            if ("3".equalsIgnoreCase(bookPayMode)) {
                bookData.setChargeType(2);
            } else if ("0".equalsIgnoreCase(bookPayMode)) {
                bookData.setChargeType(0);
            } else if ("1".equalsIgnoreCase(bookPayMode)) {
                bookData.setChargeType(1);
            } else {
                // 其他类型按 "3" 处理
                bookPayMode = "3";
                bookData.setChargeType(2);
            }
            // Per-chapter pay modes are only derived when the reply carries a chargeType at all.
            hasChargeType = true;
        }

        // 免费章节的链接前缀
        String freeContUrlPrefix = jsonObj.optString("freeContUrlPrefix");
        // 收费章节的链接前缀
        String chargeContUrlPrefix = jsonObj.optString("chargeContUrlPrefix");
        // 章节开头，摘要的短章节的链接前缀
        String shortContUrlPrefix = jsonObj.optString("shortContUrlPrefix");
        // 作者的话的链接前缀
        String authorWordsUrlPrefix = jsonObj.optString("authorWordsUrlPrefix");

        // 是否是VIP免费书籍
        boolean isVipFreeRead = jsonObj.optBoolean("isVipBookFree");
        bookData.setVipFreeRead(isVipFreeRead);
        ArrayList catalogList = new ArrayList<>();
        int oidMax = 0;
        JSONArray volumeArray = jsonObj.getJSONArray("chapterList");
        for (int i = 0; i < volumeArray.length(); i++) {
            JSONObject volumeObj = volumeArray.getJSONObject(i);
            BookCataLog volume = new BookCataLogBean();
            String volumeName = volumeObj.optString("volumeName");
            String volumeId = volumeObj.getString("volumeId");
            volume.setBookId(bookId);
            volume.setSourceId(sourceId);
            volume.setUserId(userId);
            volume.setChapterId(volumeId); // 将VolumeId当成ChapterId
            volume.setVolumeId(volumeId);
            volume.setChapterName(volumeName);
            volume.setChapterState(0); // volume的chapterState设为0
            catalogList.add(volume);

            JSONArray chapterArray = volumeObj.getJSONArray("volumeList");
            for (int j = 0; j < chapterArray.length(); j++) {
                JSONObject chapterObj = chapterArray.getJSONObject(j);
                BookCataLog chapter = new BookCataLogBean();
                chapter.setBookId(bookId);
                chapter.setSourceId(sourceId);
                chapter.setUserId(userId);
                chapter.setChapterId(chapterObj.optString("chapterId"));
                chapter.setChapterName(chapterObj.optString("chapterName"));
                chapter.setChapterState(1); // chapter的chapterState设为1
                boolean isBuy = chapterObj.optBoolean("isBuy");
                boolean isFreeRead = chapterObj.optBoolean("isFreeRead");
                int shelf = chapterObj.optInt("shelf");
                int payType = chapterObj.optInt("payType");
                // Free-trial chapters get trial state 1, all others -1.
                chapter.setTrialChapterState(isFreeRead ? 1 : -1);
                chapter.setShelf(shelf);

                if (isBuy) {
                    chapter.setPayState(1);
                } else {
                    chapter.setPayState(0);
                }

                chapter.setPayType(payType);
                if (hasChargeType) {
                    // When convertCatalogPayMode returns -9999 the chapter's pay mode is left
                    // unset.
                    int fixPayMode = SingleChapterData.convertCatalogPayMode(bookPayMode, isFreeRead);
                    if (fixPayMode != -9999) {
                        chapter.setPayMode(fixPayMode);
                    }
                }

                String readHeadUrlSuffix = chapterObj.optString("shortContUrlSuffix");
                // The head URL is always built, so an empty suffix leaves just the prefix and an
                // empty prefix leaves just the suffix.
                String readHeadUrl = shortContUrlPrefix + readHeadUrlSuffix;
                chapter.setReadHeadUrl(readHeadUrl);

                String authorWordsUrlSuffix = chapterObj.optString("authorWordsUrlSuffix");
                boolean isEmptyAuthorWordPrefix = TextUtils.isEmpty(authorWordsUrlPrefix);
                boolean isEmptyAuthorWordSuffix = TextUtils.isEmpty(authorWordsUrlSuffix);
                // The author-words URL is only set when both prefix and suffix are non-empty.
                if (!isEmptyAuthorWordPrefix && !isEmptyAuthorWordSuffix) {
                    String authorWordsUrl = authorWordsUrlPrefix + authorWordsUrlSuffix;
                    chapter.setAuthorWordsUrl(authorWordsUrl);
                }
                chapter.setChapterPrice(chapterObj.optString("chapterPrice"));
                // A missing original price defaults to "0" rather than an empty string.
                chapter.setOriginalPrice(chapterObj.optString("oriPrice", "0"));
                chapter.setChapterWordCount(chapterObj.optLong("wordCount"));
                chapter.setVolumeId(volumeId); // chapter 的 volumeId 指向 volume 的 chapterId

                String contentUrlSuffix = chapterObj.optString("contUrlSuffix");
                // The content URL prefix follows the chapter's free-read flag, not its purchase
                // state.
                if (isFreeRead) {
                    chapter.setChapterContentUrl(freeContUrlPrefix + contentUrlSuffix);
                } else {
                    chapter.setChapterContentUrl(chargeContUrlPrefix + contentUrlSuffix);
                }

                int oid = chapterObj.optInt("chapterOrderId");
                chapter.setOId(oid);
                // oidMax tracks the largest chapterOrderId seen across all volumes so far; with no
                // chapters it stays 0.
                if (oid > oidMax) {
                    oidMax = oid;
                }

                long chapterUpdateTime = chapterObj.optLong("chapterUpdateTime");

                catalogList.add(chapter);
            }

            // Runs after every volume, storing the running maximum and the same growing list, so
            // the final values reflect the last volume; with an empty chapterList neither setter
            // is called.
            bookData.setOidMax(oidMax);
            bookData.setInfos(catalogList);
        }

        return bookData;
    }

    /**
     * Requests the full catalog (reqType 0).
     */
    public SqBookData getChapterList(String userId, String bookId, String sourceId) {
        return requestChapterList(userId, bookId, sourceId, 0);
    }

    /**
     * Sends the chapter-list request for bookId; reqType 1 turns it into an incremental request.
     */
    protected SqBookData requestChapterList(String userId, String bookId, String sourceId, @ReqType int reqType) {
        String chapterListUrl = StatKeys.resolveKey("book/chapterlist");
        int timeout = NetworkUtils.defaultTimeout;
        ApiRequest request = new ApiRequest(chapterListUrl);
        request.addParam("bookId", bookId);
        // 请求增量更新目录的特殊参数
        if (reqType == 1) {
            // For an incremental request the stored catalog update time and max order id are sent
            // as "anyUpTime" and "chapterNum"; if no BookInfo exists the request goes out without
            // them, as a full one.
            BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(userId, bookId, sourceId, true);
            if (bookInfo != null) {
                String catalogUpdateTime = bookInfo.getCatalogUpdateTime();
                String bookMaxOid = String.valueOf(bookInfo.getBookMaxOid());
                request.addParam("anyUpTime", catalogUpdateTime);
                request.addParam("chapterNum", bookMaxOid);
            }
        }
        // Keeps the raw reply text so it can be parsed here with org.json instead of through the
        // typed result.
        request.setKeepOriginJson(true);
        HttpResult result = request.execute(Object.class);
        // Both the HTTP status and the response code must report success before the body is
        // parsed.
        if (result.isSuccessStatus() && result.isSuccessCode()) {
            String jsonData = result.getOriginJson();
            try {
                JSONObject jdata = new JSONObject(jsonData);
                JSONObject jsonObj = jdata.optJSONObject("data");
                if (jsonObj == null) {
                    return null;
                }
                return parseBookData(userId, bookId, sourceId, jsonObj);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Requests only changes since the stored catalog update time (reqType 1).
     */
    public SqBookData getChapterListForUpdate(String userId, String bookId, String sourceId) {
        return requestChapterList(userId, bookId, sourceId, 1);
    }

}
