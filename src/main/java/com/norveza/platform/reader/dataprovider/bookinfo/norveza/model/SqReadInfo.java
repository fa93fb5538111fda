/*
 * Bundles the book info, spend info and update-check info for one book into a single object.
 * Because it extends AudioBinderInterface, it can be passed wherever that type is expected. All
 * three parts start null and are replaced whole by their setters, with no copying.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

import audio.AudioBinderInterface;

@Keep
public class SqReadInfo extends AudioBinderInterface {

    private SqBookInfo bookInfo;
    private SqBookSpendInfo spendInfo;
    private SqCheckUpInfo checkUpInfo;

    /**
     * Returns null until setBookInfo has been called.
     */
    public SqBookInfo getBookInfo() {
        return bookInfo;
    }

    public SqCheckUpInfo getCheckUpInfo() {
        return checkUpInfo;
    }

    public SqBookSpendInfo getSpendInfo() {
        return spendInfo;
    }

    public void setBookInfo(SqBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setCheckUpInfo(SqCheckUpInfo checkUpInfo) {
        this.checkUpInfo = checkUpInfo;
    }

    public void setSpendInfo(SqBookSpendInfo spendInfo) {
        this.spendInfo = spendInfo;
    }

    @Override
    public String toString() {
        // Each part prints through its own toString, and unset parts print as "null".
        return "SqReadInfo{" +
            "bookInfo=" + bookInfo +
            ", spendInfo=" + spendInfo +
            ", checkUpInfo=" + checkUpInfo +
            '}';
    }
}
