/*
 * Builds OpenReaderConfig objects that describe how to open the reader, from four kinds of input:
 * a loosely typed map, two JSON shapes and a shelf item. The map path is the most lenient. It
 * reads each value by its runtime type, checks several keys under alternate spellings in a fixed
 * order, and falls back to defaults for missing or mistyped values. fromMap uses the id helpers
 * getBookId and getSourceBookId, which can also be called on their own. Each factory fills an
 * OpenReaderConfig.Builder and hands it to the OpenReaderConfig constructor.
 */
package com.uc.application.novel.readerbusiness.entry;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.util.NovelUtils;

import java.util.Map;

import org.json.JSONObject;

public class ReaderEntryFactory {
    /**
     * Returns "" for a null map. "bookId" wins over "book_id" whenever it is non-null, even if it
     * is empty, so {"bookId": "", "book_id": "9"} yields "". Any non-null value goes through
     * toString, so numbers are accepted as well.
     */
    public static String getBookId(Map<String, Object> extraInfo) {
        if (extraInfo == null) {
            return "";
        }
        Object bookIdObj = extraInfo.get("bookId");
        Object bookIdObj2 = extraInfo.get("book_id");
        if (bookIdObj != null) {
            return bookIdObj.toString();
        }
        return bookIdObj2 != null ? bookIdObj2.toString() : "";
    }

    /**
     * Tries three keys in order and returns the first usable one, else "". "sourceBookId" and
     * "source_book_id" count only as non-empty strings, while "sqBookId" may also be an Integer or
     * Long. For example, {"sourceBookId": 5, "sqBookId": 123L} skips the Integer under the first
     * key and returns "123".
     */
    public static String getSourceBookId(Map<String, Object> extraInfo) {
        if (extraInfo == null) {
            return "";
        }
        Object sourceBookIdObj = extraInfo.get("sourceBookId");
        if (sourceBookIdObj instanceof String) {
            String sourceBookId = (String) sourceBookIdObj;
            if (!TextUtils.isEmpty(sourceBookId)) {
                return sourceBookIdObj.toString();
            }
        }
        Object sqBookIdObj = extraInfo.get("sqBookId");
        if (sqBookIdObj instanceof String) {
            String sqBookId = (String) sqBookIdObj;
            if (!TextUtils.isEmpty(sqBookId)) {
                return sqBookIdObj.toString();
            }
        } else if (sqBookIdObj instanceof Integer) {
            return String.valueOf(sqBookIdObj);
        } else {
            if (sqBookIdObj instanceof Long) {
                return String.valueOf(sqBookIdObj);
            }
        }
        Object sourceBookIdObj2 = extraInfo.get("source_book_id");
        if (sourceBookIdObj2 instanceof String) {
            String sourceBookId2 = (String) sourceBookIdObj2;
            if (!TextUtils.isEmpty(sourceBookId2)) {
                return sourceBookIdObj2.toString();
            }
        }
        return "";
    }

    /**
     * Unlike the helpers, this dereferences extraInfo at once, so the map must not be null.
     */
    public static OpenReaderConfig fromMap(Map<String, Object> extraInfo) {
        int type;
        int readType;
        boolean autoOpenCatalog;
        String sourceChapterId = "";
        Object enableCover = extraInfo.get("enableCover");
        Object isChapterHead = extraInfo.get("isChapterHead");
        Object animated = extraInfo.get("animated");
        Object autoOpenDownload = extraInfo.get("autoOpenDownload");
        Object nativeWebDalmeRia = extraInfo.get("nativeWebDalmeRia");
        Object openCallback = extraInfo.get("openCallback");
        Object uniqueCatalogUrl = extraInfo.get("uniqueCatalogUrl");
        Object startTs = extraInfo.get("startTs");
        Object extraMap = extraInfo.get("extraMap");
        String from = extraInfo.get("from") instanceof String ? String.valueOf(extraInfo.get("from")) : "unknown";
        // Entries routed from the cloud drive always report the cloud drive as source
        if ((extraInfo.get("route_From") instanceof String) && TextUtils.equals((String) extraInfo.get("route_From"), "cloud_alvania")) {
            from = "cloud_alvania";
        }
        OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
        builder.setFrom(from);
        // "type" accepts a non-empty string or an Integer and defaults to 4. A non-numeric string
        // makes Integer.parseInt throw NumberFormatException out of this method.
        Object bookType = extraInfo.get("type");
        if ((bookType instanceof String) && !TextUtils.isEmpty((String) bookType)) {
            type = Integer.parseInt((String) bookType);
        } else {
            type = bookType instanceof Integer ? Integer.parseInt(bookType.toString()) : 4;
        }
        builder.setType(type);
        // "readType" is consulted first. "read_type" gets the same treatment only if "readType" is
        // neither a non-empty string nor an Integer, and 0 is the final default. For example,
        // {"readType": "", "read_type": 2} gives 2.
        Object readType2 = extraInfo.get("readType");
        if ((readType2 instanceof String) && !TextUtils.isEmpty((String) readType2)) {
            readType = Integer.parseInt((String) readType2);
        } else if (readType2 instanceof Integer) {
            readType = Integer.parseInt(readType2.toString());
        } else {
            Object readType3 = extraInfo.get("read_type");
            if ((readType3 instanceof String) && !TextUtils.isEmpty((String) readType3)) {
                readType = Integer.parseInt((String) readType3);
            } else {
                readType = readType3 instanceof Integer ? Integer.parseInt(readType3.toString()) : 0;
            }
        }
        builder.setReadType(readType);
        builder.setBookId(getBookId(extraInfo));
        builder.setChapterHead(isChapterHead instanceof Boolean ? ((Boolean) isChapterHead).booleanValue() : false);
        builder.setSourceBookId(getSourceBookId(extraInfo));
        // A Boolean under "autoOpenCatalog" wins. Otherwise "autoOpenCatelog" is used, and the
        // result is false if neither key holds a Boolean.
        Object autoOpenCatalog2 = extraInfo.get("autoOpenCatelog");
        Object autoOpenCatalog3 = extraInfo.get("autoOpenCatalog");
        if (autoOpenCatalog3 instanceof Boolean) {
            autoOpenCatalog = ((Boolean) autoOpenCatalog3).booleanValue();
        } else {
            autoOpenCatalog = autoOpenCatalog2 instanceof Boolean ? ((Boolean) autoOpenCatalog2).booleanValue() : false;
        }
        builder.setAutoOpenCatalog(autoOpenCatalog);
        // Only a non-empty string is taken; any other type leaves the chapter id "".
        Object chapterIdObj = extraInfo.get("chapterId");
        String chapterId = "";
        if ((chapterIdObj instanceof String) && !TextUtils.isEmpty((String) chapterIdObj)) {
            chapterId = (String) chapterIdObj;
        }
        builder.setChapterId(chapterId);
        // Uses the same key order as getSourceBookId, minus the last key: a non-empty
        // "sourceChapterId" string, else "sqChapterId" as a non-empty string, Integer or Long,
        // else "".
        Object sourceChapterIdObj = extraInfo.get("sourceChapterId");
        if ((sourceChapterIdObj instanceof String) && !TextUtils.isEmpty((String) sourceChapterIdObj)) {
            sourceChapterId = (String) sourceChapterIdObj;
        } else {
            Object sourceChapterIdObj2 = extraInfo.get("sqChapterId");
            if (sourceChapterIdObj2 instanceof String) {
                if (!TextUtils.isEmpty((String) sourceChapterIdObj2)) {
                    sourceChapterId = sourceChapterIdObj2.toString();
                }
            } else if (sourceChapterIdObj2 instanceof Integer) {
                sourceChapterId = String.valueOf(sourceChapterIdObj2);
            } else if (sourceChapterIdObj2 instanceof Long) {
                sourceChapterId = String.valueOf(sourceChapterIdObj2);
            }
        }
        builder.setSourceChapterId(sourceChapterId);
        // Cover and animation default to true when absent, while the other flags set here default
        // to false or 0.
        builder.setEnableCover(enableCover instanceof Boolean ? ((Boolean) enableCover).booleanValue() : true);
        builder.setAnimated(animated instanceof Boolean ? ((Boolean) animated).booleanValue() : true);
        builder.setAutoOpenDownload(autoOpenDownload instanceof Integer ? ((Integer) autoOpenDownload).intValue() : 0);
        builder.setNativeWebDalmeRia(nativeWebDalmeRia instanceof Boolean ? ((Boolean) nativeWebDalmeRia).booleanValue() : false);
        // The nested "extraInfo" value is passed through with no type check. The remaining
        // optional objects become null when absent or of the wrong type. startTs stays -1 unless
        // it is a Long, so an Integer timestamp is dropped.
        builder.setExtraInfo(extraInfo.get("extraInfo"));
        builder.setUniqueCatalogUrl((uniqueCatalogUrl instanceof String) && !TextUtils.isEmpty((String) uniqueCatalogUrl) ? (String) uniqueCatalogUrl : null);
        builder.setOpenCallback(openCallback instanceof OpenReaderConfig.OpenCallback ? (OpenReaderConfig.OpenCallback) openCallback : null);
        builder.setStartTs(startTs instanceof Long ? ((Long) startTs).longValue() : -1L);
        builder.setExtraMap(extraMap instanceof Map ? (Map) extraMap : null);
        return new OpenReaderConfig(builder);
    }

    /**
     * Returns null when NovelUtils.parseBookFromJson yields null for the "bookinfo" string. Book
     * ids come from the parsed book, and chapter ids come from the top-level "cid" and
     * "sourceChapterId". Chapter head is set whenever a source chapter id is present.
     */
    public static OpenReaderConfig fromBookInfoJson(JSONObject jsonObject) {
        String bookInfo = jsonObject.optString("bookinfo");
        boolean autoOpenCatelog = jsonObject.optBoolean("autoOpenCatelog");
        String cid = jsonObject.optString("cid");
        String afCid = jsonObject.optString("sourceChapterId");
        QuavaNex book = NovelUtils.parseBookFromJson(bookInfo);
        OpenReaderConfig openReaderConfig = null;
        if (book != null) {
            OpenReaderConfig.Builder builder = new OpenReaderConfig.Builder();
            builder.setBookId(book.getBookId());
            builder.setSourceBookId(book.getSourceBookId());
            builder.setChapterId(cid);
            builder.setSourceChapterId(afCid);
            builder.setChapterHead(!TextUtils.isEmpty(afCid));
            builder.setAutoOpenCatalog(autoOpenCatelog);
            openReaderConfig = new OpenReaderConfig(builder);
        }
        return openReaderConfig;
    }

    /**
     * Returns null for a null item. Shelf entries always open with the cover enabled and the
     * catalog closed, tagged "bookshelf" as the source.
     */
    public static OpenReaderConfig fromShelfItem(ShelfItem item) {
        if (item == null) {
            return null;
        }
        OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
        builder.setFrom("bookshelf");
        builder.setType(item.getType());
        builder.setReadType(item.getReadType());
        builder.setBookId(item.getBookId());
        builder.setSourceBookId(item.getSourceBookId());
        builder.setEnableCover(true);
        builder.setAutoOpenCatalog(false);
        return new OpenReaderConfig(builder);
    }

    /**
     * optString and optBoolean give "" and false for absent keys, so here enableCover defaults to
     * false, the opposite of fromMap. Chapter head is set whenever "chapterId" is non-empty.
     */
    public static OpenReaderConfig fromJson(@NonNull JSONObject jsonObject) {
        String chapterId = jsonObject.optString("chapterId");
        OpenReaderConfig.Builder configBuilder = OpenReaderConfig.newBuilder();
        configBuilder.setBookId(jsonObject.optString("bookId"));
        configBuilder.setSourceBookId(jsonObject.optString("sourceBookId"));
        configBuilder.setChapterId(chapterId);
        configBuilder.setChapterHead(!TextUtils.isEmpty(chapterId));
        // Without a "highlight" object, or with fields missing inside it, position stays -1 and
        // length stays 0. For example, {"highlight": {"pos": 12}} gives position 12 and length 0.
        JSONObject highlightObject = jsonObject.optJSONObject("highlight");
        int position = -1;
        int length = 0;
        if (highlightObject != null) {
            position = highlightObject.optInt("pos", -1);
            length = highlightObject.optInt("length", 0);
        }
        configBuilder.setHighlightPos(position);
        configBuilder.setHighlightLength(length);
        configBuilder.setAutoOpenCatalog(jsonObject.optBoolean("autoOpenCatelog"));
        configBuilder.setEnableCover(jsonObject.optBoolean("enableCover"));
        return new OpenReaderConfig(configBuilder);
    }
}
