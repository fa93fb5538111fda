/*
 * Null-safe helpers that read identifiers from reader beans and return an empty string when the
 * bean is null; AudioPrefetcher uses getChapterCid to build its chapter id list.
 */
package com.norveza.platform.audio.online;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;

public class AudioBookUtils {

    public static String getBookId(ReadBookInfo readBookInfo) {
        if (readBookInfo == null) {
            return "";
        }
        return readBookInfo.getBookId();
    }

    /**
     * For a non-null chapter the result is chapterInfo.getCid().
     */
    public static String getChapterCid(ChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return "";
        }
        String logicCid = null;
        if (!TextUtils.isEmpty(logicCid)) {
            return logicCid;
        } else {
            return chapterInfo.getCid();
        }
    }
}
