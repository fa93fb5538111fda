/*
 * Serializable holder for a highlighted span in a chapter: a chapter id plus three offset and
 * length pairs (char, real and origin). Every field starts at 0, or null for the id, until its
 * setter runs.
 */
package com.uc.application.novel.model.domain;

import java.io.Serializable;

/**
 * 文件描述：段落划词传递必要参数
 */

public class NovelHighlightInfo implements Serializable {
    private String mCharpterId;
    private int mCharOffset;
    private int mCharLength;
    private int mRealOffset;
    private int mRealLength;
    private int mOriginCharOffset;
    private int mOriginCharLength;

    public void setCharpterId(String mCharpterId) {
        this.mCharpterId = mCharpterId;
    }

    public void setCharLength(int mCharLength) {
        this.mCharLength = mCharLength;
    }

    public void setCharOffset(int mCharOffset) {
        this.mCharOffset = mCharOffset;
    }

    public void setRealLength(int mRealLength) {
        this.mRealLength = mRealLength;
    }

    public void setRealOffset(int mRealOffset) {
        this.mRealOffset = mRealOffset;
    }

    /**
     * This also overwrites the char offset with the same value. To keep a char offset that differs
     * from the origin, call setCharOffset after this setter, not before it.
     */
    public void setOriginCharOffset(int mOriginCharOffset) {
        this.mOriginCharOffset = mOriginCharOffset;
        setCharOffset(mOriginCharOffset);
    }

    /**
     * This mirrors the value into the char length as well, so the same call-order rule applies as
     * for setOriginCharOffset.
     */
    public void setOriginCharLength(int mOriginCharLength) {
        this.mOriginCharLength = mOriginCharLength;
        setCharLength(mOriginCharLength);
    }

    public int getRealOffset() {
        return mRealOffset;
    }

    public int getRealLength() {
        return mRealLength;
    }

    public int getCharLength() {
        return mCharLength;
    }

    public int getCharOffset() {
        return mCharOffset;
    }

    public String getCharpterId() {
        return mCharpterId;
    }

    public int getOriginCharOffset() {
        return mOriginCharOffset;
    }

    public int getOriginCharLength() {
        return mOriginCharLength;
    }

}
