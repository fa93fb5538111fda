package com.alrivik.feature.study.main.cyretra;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Reads the reply of the rare-word lookup: the character's name and, for each reading, its
 * spelling and a pronunciation audio link.
 */
public class CyreTraResponseParser {

    /** The whole reply. */
    public static class CyreTraDataWrapper {
        public CyreTraData data;
    }

    /** The reply's data part. */
    public static class CyreTraData {
        public CyreTraDetailData data;
    }

    /** The looked-up character: its name, radical, stroke count, structure, wubi code and readings. */
    public static class CyreTraDetailData {
        public String name;
        public String radical;
        public String strokeNum;
        public String structure;
        public String wubi;
        public CyreTraMeanings meanings;
    }

    /** The readings of the character. */
    public static class CyreTraMeanings {
        public List<CyreTraMeaningsItem> item;
    }

    /** One reading: its spelling (pinyin), the link of its pronunciation audio and its meaning. */
    public static class CyreTraMeaningsItem {
        public String spell;
        public String pronunciation;
        public String meaning;
    }

    /**
     * Parses a reply body. Returns null when the body is empty, malformed or carries no
     * character.
     */
    public static CyreTraDataWrapper parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            CyreTraDataWrapper wrapper = JSON.parseObject(body, CyreTraDataWrapper.class);
            if (wrapper == null || wrapper.data == null || wrapper.data.data == null) {
                return null;
            }
            return wrapper;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
