/*
 * Converts listening-time reports to and from JSON. toUploadJson flattens a report into the upload
 * payload: each chapter segment's extra info and stat values go under arg2, and the adjusted-time
 * flag goes in arg3. toJson and parseBook form a pair for storing a whole report. toJson writes
 * the book fields plus a cacheChapterInfoList of segments, and parseBook reads the same keys back
 * into new report and segment objects. parseBook turns each JSON object into a string map through
 * jsonToMap.
 */
package listen.stat;

import android.text.TextUtils;

import listenmodel.ListenTimeExtras;
import listenmodel.ListenTimeReport;
import listenmodel.ListenTimeSegment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListenStatJson {

    /**
     * 构造一个上报用的Json
     */
    public static String toUploadJson(ListenTimeReport response, boolean isAdjustTime) {
        // A null report or one without segments returns null, so callers get no payload rather
        // than an empty one.
        if (response == null) {
            return null;
        }
        List<ListenTimeSegment> segments = response.getSegments();
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        // Each put has its own try, so a failing field is left out while the rest of the payload
        // is still built.
        try {
            json.put("version", "1.0");
        } catch (Exception ignore) {
        }
        try {
            json.put("biz", "listen");
        } catch (Exception ignore) {
        }
        try {
            json.put("startAction", response.getStartAction());
        } catch (Exception ignore) {
        }
        try {
            json.put("endAction", response.getEndAction());
        } catch (Exception ignore) {
        }
        try {
            json.put("arg1", response.getBookId());
        } catch (Exception ignore) {
        }
        try {
            // The rid is URL-encoded as UTF-8; a null rid makes encode throw, and arg4 is then
            // omitted.
            json.put("arg4", URLEncoder.encode(response.getRid(), "UTF-8"));
        } catch (Exception ignore) {
        }
        // Builds arg2 with one object per non-null segment that has a non-empty extra-info map;
        // entries with an empty key or value are dropped. For example, extra info {cid=7} with
        // stat values {speed=1.0} and isAdjustTime true becomes
        // {"cid":"7","time":[{"speed":"1.0","is_adjust_time":"true"}]}.
        try {
            JSONArray jsonArray = new JSONArray();
            for (ListenTimeSegment segment : segments) {
                if (segment == null) {
                    continue;
                }
                Map<String, String> info = segment.getExtraInfo();
                if (info == null || info.isEmpty()) {
                    continue;
                }
                JSONObject chapterInfo = new JSONObject();
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    if (entry == null || TextUtils.isEmpty(entry.getKey())
                            || TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    try {
                        chapterInfo.put(entry.getKey(), entry.getValue());
                    } catch (Exception ignore) {
                    }
                }
                ListenTimeExtras timeExtras = segment.getStatListenInfo();
                if (timeExtras != null) {
                    Map<String, String> extras = timeExtras.getValues();
                    if (extras != null && !extras.isEmpty()) {
                        // The flag is put into the map returned by getValues, not into a copy made
                        // here.
                        extras.put("is_adjust_time", String.valueOf(isAdjustTime));
                        // The time value is a one-element array holding a single object.
                        JSONArray extraJsonArray = new JSONArray();
                        JSONObject extraJson = new JSONObject();
                        for (Map.Entry<String, String> entry : extras.entrySet()) {
                            if (entry == null || TextUtils.isEmpty(entry.getKey())
                                    || TextUtils.isEmpty(entry.getValue())) {
                                continue;
                            }
                            try {
                                extraJson.put(entry.getKey(), entry.getValue());
                            } catch (Exception ignore) {
                            }
                        }
                        extraJsonArray.put(extraJson);
                        try {
                            chapterInfo.put("time", extraJsonArray);
                        } catch (Exception ignore) {
                        }
                    }
                }
                jsonArray.put(chapterInfo);
            }
            json.put("arg2", jsonArray);
            // arg3 repeats the adjusted flag as "y" or "n"; any exception escaping this block
            // leaves out both arg2 and arg3.
            if (isAdjustTime) {
                json.put("arg3", "y");
            } else {
                json.put("arg3", "n");
            }
        } catch (Exception ignore) {
        }
        return json.toString();
    }

    /**
     * 获取一本书的完整阅读信息
     */
    public static ListenTimeReport parseBook(String jsonString) {
        // Any parse failure, including invalid JSON or a null string, returns null instead of a
        // partial report.
        try {
            JSONObject bookJson = new JSONObject(jsonString);
            ListenTimeReport book = new ListenTimeReport();
            // Missing book fields come back from optString as empty strings, not null.
            book.setBookId(bookJson.optString("bookId"));
            book.setBookName(bookJson.optString("bookName"));
            book.setBookType(bookJson.optString("bookType"));
            book.setRid(bookJson.optString("rid"));
            book.setUid(bookJson.optString("uid"));

            // 章节信息
            JSONArray chapterArray = bookJson.optJSONArray("cacheChapterInfoList");
            // Segments are always set; the list is empty when cacheChapterInfoList is missing.
            ArrayList<ListenTimeSegment> segments = new ArrayList<>();
            if (chapterArray != null) {
                for (int i = 0; i < chapterArray.length(); i++) {
                    // A list entry that is not an object gives null here, and the exception on its
                    // next use makes the whole result null.
                    JSONObject chapterJson = chapterArray.optJSONObject(i);
                    ListenTimeSegment segment = new ListenTimeSegment();

                    JSONObject extraInfo = chapterJson.optJSONObject("extraInfo");
                    if (extraInfo != null) {
                        segment.setExtraInfo(jsonToMap(extraInfo));
                    }

                    JSONObject statListenInfo = chapterJson.optJSONObject("statListenInfo");
                    if (statListenInfo != null) {
                        // Stat values are wrapped in a new extras object only when present;
                        // otherwise the segment has no stat info, which toJson and toUploadJson
                        // both skip.
                        ListenTimeExtras nightMap = new ListenTimeExtras();
                        nightMap.setValues(jsonToMap(statListenInfo));
                        segment.setStatListenInfo(nightMap);
                    }

                    segments.add(segment);
                }
            }
            book.setSegments(segments);
            return book;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies every key, with its value as a string from optString, so numbers and nested objects
     * become their text form; only a null input returns null.
     */
    private static Map<String, String> jsonToMap(JSONObject extraInfo) {
        if (extraInfo == null) {
            return null;
        }
        Map<String, String> extra = new HashMap<>();
        Iterator<String> iterator = extraInfo.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String val = extraInfo.optString(key);
            extra.put(key, val);
        }
        return extra;
    }

    /**
     * Writes the key names parseBook reads. Segments without stat info are written without it.
     * Any other exception, such as a segment with a null map, makes the whole result null.
     */
    public static String toJson(ListenTimeReport book) {
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bookId", book.getBookId());
            } catch (Exception ignore) {
            }
            try {
                jsonObject.put("bookName", book.getBookName());
            } catch (Exception ignore) {
            }
            try {
                jsonObject.put("bookType", book.getBookType());
            } catch (Exception ignore) {
            }
            try {
                jsonObject.put("rid", book.getRid());
            } catch (Exception ignore) {
            }
            try {
                jsonObject.put("uid", book.getUid());
            } catch (Exception ignore) {
            }

            JSONArray chapterInfoList = new JSONArray();
            Collection<ListenTimeSegment> collection = book.getSegments();
            for (ListenTimeSegment item : collection) {
                JSONObject chapterInfoJson = new JSONObject();
                JSONObject extraInfo = new JSONObject(item.getExtraInfo());
                try {
                    chapterInfoJson.put("extraInfo", extraInfo);
                } catch (Exception ignore) {
                }
                ListenTimeExtras bookModel = item.getStatListenInfo();
                if (bookModel != null) {
                    JSONObject statListenInfo = new JSONObject(bookModel.getValues());
                    try {
                        chapterInfoJson.put("statListenInfo", statListenInfo);
                    } catch (Exception ignore) {
                    }
                }
                chapterInfoList.put(chapterInfoJson);
            }
            try {
                jsonObject.put("cacheChapterInfoList", chapterInfoList);
            } catch (Exception ignore) {
            }

            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
