/*
 * Builds an OpenReaderConfig from one of four inputs: a loosely typed map, a plain JSON object, a
 * JSON object carrying serialized book info, or a bookshelf item. Each path fills an
 * OpenReaderConfig.Builder and hands it to the OpenReaderConfig constructor. The map path accepts
 * several key spellings and value types per field. A value of the wrong type counts as absent, and
 * the field's default is used.
 */
package com.uc.application.novel.readerbusiness.entry;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.util.NovelUtils;

import java.util.Map;

import org.json.JSONObject;

public class ReaderConfigFactory
{

    /**
     * "bookId" wins over "book_id", and any non-null value is turned to text with toString, so an
     * Integer 123 gives "123". A null map, or both keys missing, gives "".
     */
    public static String extractBookId(Map<String, Object> map)
    {
        if (map == null) return "";

        Object bookId = map.get("bookId");
        Object book_Id = map.get("book_id");

        if (bookId != null) {
            return bookId.toString();
        } else if (book_Id != null) {
            return book_Id.toString();
        } else {
            return "";
        }
    }


    /**
     * Tries three keys in order and returns the first usable one. "sourceBookId" and
     * "source_book_id" count only as non-empty Strings; "sqBookId" may also be an Integer or Long.
     * Example: {sourceBookId: "", sqBookId: 42L} skips the empty string and returns "42". If
     * nothing matches, including for a null map, it returns "".
     */
    public static String extractSourceBookId(Map<String, Object> map)
    {
        if (map == null) return "";

        Object sourceBookIdObj = map.get("sourceBookId");
        if (sourceBookIdObj instanceof String) {
            String sourceBookId = (String) sourceBookIdObj;
            if (!TextUtils.isEmpty(sourceBookId)) {
                return sourceBookIdObj.toString();
            }
        }

        Object sqBookIdObj = map.get("sqBookId");
        if (sqBookIdObj instanceof String) {
            String sqBookId = (String) sqBookIdObj;
            if (!TextUtils.isEmpty(sqBookId)) {
                return sqBookId.toString();
            }
        } else if (sqBookIdObj instanceof Integer) {
            Integer sqBookId = (Integer) sqBookIdObj;
            return String.valueOf(sqBookId);
        } else if (sqBookIdObj instanceof Long) {
            Long sqBookId = (Long) sqBookIdObj;
            return String.valueOf(sqBookId);
        }

        Object sbookIdObj = map.get("source_book_id");
        if (sbookIdObj instanceof String) {
            String sBookId = (String) sbookIdObj;
            if (!TextUtils.isEmpty(sBookId)) {
                return sbookIdObj.toString();
            }
        }
        return "";
    }

    /**
     * The map must not be null, since it is read directly with no check. Every flag and id below
     * is type-checked one by one, so for example a String "true" for "animated" is ignored and the
     * default true is kept.
     */
    public static OpenReaderConfig fromMap(Map<String, Object> map)
    {
        Object enableCoverObj = map.get("enableCover");

        Object isChapterHeadObj = map.get("isChapterHead");

        Object animatedObj = map.get("animated");

        Object isAutoDownloadObj = map.get("autoOpenDownload");

        Object nativeWebDalmeRiaObj = map.get("nativeWebDalmeRia");

        Object callbackObj = map.get("openCallback");

        Object uniqueCatalogUrlObj = map.get("uniqueCatalogUrl");

        Object startTsObj = map.get("startTs");

        Object extraMapObj = map.get("extraMap");

        String from = "unknown";
        // A non-String "from" leaves the value "unknown".
        if (map.get("from") instanceof String) {
            from = String.valueOf(map.get("from"));
        }
        // route_From字段替换from
        if (map.get("route_From") instanceof String && TextUtils.equals((String) map.get("route_From"), "cloud_alvania")) {
            from = "cloud_alvania";
        }

        OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
        builder.setFrom(from);

        /** type and read type */

        int type;
        int readType;
        Object typeObj = map.get("type");
        // A non-empty String is parsed as a decimal int, so "abc" throws NumberFormatException out
        // of fromMap. An Integer keeps its value, and anything else, including a Long, gives 4.
        if (typeObj instanceof String && !TextUtils.isEmpty((String) typeObj)) {
            String typeStr = (String) typeObj;
            type = Integer.parseInt(typeStr);
        } else if (typeObj instanceof Integer) {
            type = Integer.parseInt(typeObj.toString());
        } else {
            type = 4; // 默认书籍类型
        }

        // "read_type" is consulted only when "readType" is neither a non-empty String nor an
        // Integer. Example: {readType: "", read_type: 2} gives 2, and neither key gives 0.
        Object readTypeObj = map.get("readType");
        if (readTypeObj instanceof String && !TextUtils.isEmpty((String) readTypeObj)) {
            String readTypeStr = (String) readTypeObj;
            readType = Integer.parseInt(readTypeStr);
        } else if (readTypeObj instanceof Integer) {
            readType = Integer.parseInt(readTypeObj.toString());
        } else {
            Object readTypeObj2 = map.get("read_type");
            if (readTypeObj2 instanceof String && !TextUtils.isEmpty((String) readTypeObj2)) {
                String readTypeStr2 = (String) readTypeObj2;
                readType = Integer.parseInt(readTypeStr2);
            } else if (readTypeObj2 instanceof Integer) {
                readType = Integer.parseInt(readTypeObj2.toString());
            } else {
                readType = 0; // 默认阅读类型
            }
        }

        builder.setType(type);

        builder.setReadType(readType);

        builder.setBookId(extractBookId(map));

        // Only a Boolean true turns the chapter head on; a missing key or a String gives false.
        builder.setChapterHead(isChapterHeadObj instanceof Boolean ? (Boolean) isChapterHeadObj : false);

        builder.setSourceBookId(extractSourceBookId(map));

        Object autoOpenCatelogObj = map.get("autoOpenCatelog");

        Object autoOpenCatalogObj = map.get("autoOpenCatalog");

        // The "autoOpenCatalog" spelling takes priority, and "autoOpenCatelog" is read only when
        // the first is not a Boolean. If neither is a Boolean, the result is false.
        builder.setAutoOpenCatalog(autoOpenCatalogObj instanceof Boolean ? (Boolean) autoOpenCatalogObj : autoOpenCatelogObj instanceof Boolean ? (Boolean) autoOpenCatelogObj : false);

        Object chapterIdObj = map.get("chapterId");
        String chapterId = "";
        // Only a non-empty String is used; a numeric chapter id is dropped and "" is set.
        if (chapterIdObj instanceof String) {
            String cid = (String) chapterIdObj;
            if (!TextUtils.isEmpty(cid)) {
                chapterId = cid;
            }
        }
        builder.setChapterId(chapterId);

        String sourceChapterId = "";
        Object sourceChapterIdObj = map.get("sourceChapterId");
        // This follows the same order as extractSourceBookId without its third key. A non-empty
        // "sourceChapterId" String wins, otherwise "sqChapterId" as a non-empty String, Integer or
        // Long, otherwise "".
        if (sourceChapterIdObj instanceof String && !TextUtils.isEmpty((String) sourceChapterIdObj)) {
            sourceChapterId = (String) sourceChapterIdObj;
        } else {
            Object sqChapterIdObj = map.get("sqChapterId");
            if (sqChapterIdObj instanceof String) {
                String sqChapterId = (String) sqChapterIdObj;
                if (!TextUtils.isEmpty(sqChapterId)) {
                    sourceChapterId = sqChapterIdObj.toString();
                }

            } else if (sqChapterIdObj instanceof Integer) {
                Integer sqChapterId = (Integer)sqChapterIdObj;
                sourceChapterId = String.valueOf(sqChapterId);
            } else if (sqChapterIdObj instanceof Long) {
                Long sqChapterId = (Long)sqChapterIdObj;
                sourceChapterId = String.valueOf(sqChapterId);
            }
        }
        builder.setSourceChapterId(sourceChapterId);

        // Cover and animation default to true when absent, unlike the other flags here, which
        // default to off.
        builder.setEnableCover(enableCoverObj instanceof Boolean ? (Boolean) enableCoverObj : true);

        builder.setAnimated(animatedObj instanceof Boolean ? (Boolean) animatedObj : true);

        // Only an Integer is accepted, so a Long value for "autoOpenDownload" falls back to 0.
        builder.setAutoOpenDownload(isAutoDownloadObj instanceof Integer ? (Integer) isAutoDownloadObj : 0);

        builder.setNativeWebDalmeRia(nativeWebDalmeRiaObj instanceof Boolean ? (Boolean) nativeWebDalmeRiaObj : false);

        // "extraInfo" is passed through with no type check and may be null.
        builder.setExtraInfo(map.get("extraInfo"));

        // An empty URL becomes null here rather than "".
        builder.setUniqueCatalogUrl(uniqueCatalogUrlObj instanceof String && !TextUtils.isEmpty((String)uniqueCatalogUrlObj) ? (String)uniqueCatalogUrlObj : null);

        builder.setOpenCallback(callbackObj instanceof OpenReaderConfig.OpenCallback ? (OpenReaderConfig.OpenCallback) callbackObj : null);


        // Only a Long is accepted, so a start time stored as an Integer is ignored and -1 is set.
        builder.setStartTs(startTsObj instanceof Long ? (Long) startTsObj : -1L);

        // The cast is raw, so the key and value types inside "extraMap" are not checked.
        builder.setExtraMap(extraMapObj instanceof Map ? (Map) extraMapObj : null);

        // 是否由第三方打开阅读器
        boolean openFromWeb = false;
        // Accepts a Boolean, or the exact Strings "1" or "true". The match is case-sensitive, so
        // "TRUE" or "yes" give false.
        Object openFromWebObj = map.get("thirdPartyOpen");
        if (openFromWebObj instanceof Boolean) {
            openFromWeb = (Boolean) openFromWebObj;
        } else if (openFromWebObj instanceof String) {
            String str = (String) openFromWebObj;
            openFromWeb = TextUtils.equals(str, "1") || TextUtils.equals(str, "true");
        }
        builder.setThirdPartyOpen(openFromWeb);
        return new OpenReaderConfig(builder);
    }

    /**
     * optString returns "" for missing keys, so the ids are never null. The chapter head turns on
     * when "chapterId" is non-empty. A missing "highlight" object, or missing keys inside it,
     * gives pos -1 and length 0. Only the "autoOpenCatelog" spelling is read, and enableCover
     * defaults to false here, unlike true in fromMap.
     */
    public static OpenReaderConfig fromJsonObject(@NonNull JSONObject jsonObject)
    {
        String chapterId = jsonObject.optString("chapterId");
        OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
        builder.setBookId(jsonObject.optString("bookId"));

        builder.setSourceBookId(jsonObject.optString("sourceBookId"));

        builder.setChapterId(chapterId);

        builder.setChapterHead(!TextUtils.isEmpty(chapterId));

        int pos = -1;
        int length = 0;
        JSONObject highlightObj = jsonObject.optJSONObject("highlight");
        if (highlightObj != null) {
            pos = highlightObj.optInt("pos", -1);
            length = highlightObj.optInt("length", 0);
        }
        builder.setHighlightPos(pos);
        builder.setHighlightLength(length);

        builder.setAutoOpenCatalog(jsonObject.optBoolean("autoOpenCatelog"));

        builder.setEnableCover(jsonObject.optBoolean("enableCover"));

        return new OpenReaderConfig(builder);
    }

    /**
     * Returns null when "bookinfo" does not parse into a QuavaNex, so callers must check. The
     * chapter head flag follows sourceChapterId here, not "cid".
     */
    public static OpenReaderConfig fromBookInfoJson(JSONObject jsonObject)
    {
        // The book ids come from the parsed book info, not from top-level keys. "cid" supplies the
        // chapter id.
        String bookInfo = jsonObject.optString("bookinfo");
        boolean autoOpenCatelog = jsonObject.optBoolean("autoOpenCatelog");
        String chapterId = jsonObject.optString("cid");
        String sourceChapterId = jsonObject.optString("sourceChapterId");

        QuavaNex quavaNex = NovelUtils.parseQuavaNex(bookInfo);
        if (quavaNex != null) {
            OpenReaderConfig.Builder builder = new OpenReaderConfig.Builder();
            builder.setBookId(quavaNex.getBookId());
            builder.setSourceBookId(quavaNex.getSourceBookId());
            builder.setChapterId(chapterId);
            builder.setSourceChapterId(sourceChapterId);
            builder.setChapterHead(!TextUtils.isEmpty(sourceChapterId));
            builder.setAutoOpenCatalog(autoOpenCatelog);
            return new OpenReaderConfig(builder);
        } else {
            return null;
        }
    }

    /**
     * A null item gives null. Otherwise the source is set to "bookshelf", the type, read type and
     * ids are copied from the item, the cover is turned on and the catalog is not opened
     * automatically.
     */
    public static OpenReaderConfig fromShelfItem(ShelfItem shelfItem)
    {
        if (shelfItem == null) {
            return null;
        }
        OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
        builder.setFrom("bookshelf");
        builder.setType(shelfItem.getType());
        builder.setReadType(shelfItem.getReadType());
        builder.setBookId(shelfItem.getBookId());
        builder.setSourceBookId(shelfItem.getSourceBookId());
        builder.setEnableCover(true);
        builder.setAutoOpenCatalog(false);
        return new OpenReaderConfig(builder);
    }
}
