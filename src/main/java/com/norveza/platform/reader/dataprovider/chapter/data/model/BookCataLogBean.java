/*
 * Adds a display name, cloning, a content-URL change test and conversion to AuthorChapterInfo on
 * top of the stored chapter row. isContentUrlChanged compares this chapter with another copy,
 * using parseContentKey to split each content URL into host plus path and its ut query value.
 */
package com.norveza.platform.reader.dataprovider.chapter.data.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.norveza.android.reader.bean.AuthorChapterInfo;

import java.util.Objects;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BookCataLogBean extends BookCataLog implements Cloneable {
    /**
     * Not a database column. setDisplayChapterName still marks it through setMask under the key
     * displayChapterName.
     */
    private String displayChapterName;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayMode {
    }

    /**
     * 克隆对象
     *
     */
    @Override
    public BookCataLogBean clone() {
        // Returns null only if super.clone throws CloneNotSupportedException.
        BookCataLogBean bean = null;
        try {
            bean = (BookCataLogBean) super.clone();
        } catch (CloneNotSupportedException ex) {
            // 不可能
        }
        return bean;
    }

    /**
     * Returns host+path paired with the ut query value. ut is 0 when the parameter is absent or
     * empty. The result is null for an empty URL or any parse failure, such as a non-numeric ut.
     * Example: host cdn, path /c/9 and ut=42 give (cdn/c/9, 42).
     */
    private Pair<String, Long> parseContentKey(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String key = uri.getHost() + uri.getPath();
            long ut = 0;
            boolean hasUt = uri.getQueryParameterNames().contains("ut");
            if (hasUt) {
                String utStr = uri.getQueryParameter("ut");
                if (!TextUtils.isEmpty(utStr)) {
                    ut = Long.parseLong(utStr);
                }
            }

            return new Pair<>(key, ut);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 内容URL是否发生了变化
     *
     * @param chapter 待更新的章节对象
     * @return true-变化，false-没有变化
     */
    public boolean isContentUrlChanged(final BookCataLogBean chapter) {
        // Returns false when the other chapter lacks a content URL or chapter id, so such chapters
        // never count as changed.
        if (chapter == null) {
            return false;
        }

        if (TextUtils.isEmpty(chapter.getChapterContentUrl()) || TextUtils.isEmpty(chapter.getChapterId())) {
            return false;
        }

        // ChapterId发生了变化
        if (!TextUtils.equals(this.getChapterId(), chapter.getChapterId())) {
            return true;
        }

        if (TextUtils.equals(getChapterContentUrl(), chapter.getChapterContentUrl())) {
            return false;
        }

        // With the same id but different URLs, only a ut change on the same host and path counts.
        // (cdn/c/9, 42) against (cdn/c/9, 43) gives true. A different path, or a URL that cannot
        // be parsed, gives false.
        Pair<String, Long> oldPair = parseContentKey(getChapterContentUrl());
        Pair<String, Long> newPair = parseContentKey(chapter.getChapterContentUrl());

        if (oldPair == null || newPair == null) {
            return false;
        }

        if (!TextUtils.equals(oldPair.first, newPair.first)) {
            return false;
        }

        return !Objects.equals(oldPair.second, newPair.second);
    }


    public AuthorChapterInfo createChapterInfo(String readHeadFilePath,
            String authorWordsFilePath) {
        AuthorChapterInfo chapterInfo = new AuthorChapterInfo();
        chapterInfo.setChapterId(getChapterId());
        chapterInfo.setChapterIndex(getOId() - 1); // 索引比 oid 小一
        chapterInfo.setChapterName(getChapterName());
        chapterInfo.setPayMode(getPayMode());
        chapterInfo.setPayState(getPayState());
        chapterInfo.setContentLocalPath(readHeadFilePath);
        chapterInfo.setChapterUrl(getChapterContentUrl());
        chapterInfo.setAuthorSayUrl(authorWordsFilePath);
        chapterInfo.setShelfStatus(getShelf());
        chapterInfo.setPayType(getPayType());
        chapterInfo.setOriPrice(getOriginalPrice());
        chapterInfo.setDiscountPrice(getChapterPrice());
        chapterInfo.setTrialChapter(getTrialChapterState());

        return chapterInfo;
    }

    /**
     * 返回显示用的章节名（为空时返回普通章节名）
     */
    public String getDisplayChapterName() {
        if (TextUtils.isEmpty(displayChapterName)) {
            return getChapterName();
        }
        return displayChapterName;
    }

    public void setDisplayChapterName(String displayChapterName) {
        this.displayChapterName = displayChapterName;
        setMask("displayChapterName");
    }
}
