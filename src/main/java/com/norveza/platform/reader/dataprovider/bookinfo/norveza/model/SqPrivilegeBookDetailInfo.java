/*
 * Describes one book's discount entry: a book id, a pay type, original and current prices, two
 * further amounts, and start, end and now times. All of these are strings. The constructor
 * defaults prices and times to "0" and ids to "". orgSdou and sdou get no default and stay null.
 * isAllBookDiscount reads the pay type, and SqBookPrivilegeInfo forwards to it for its own check.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class SqPrivilegeBookDetailInfo {

    private String bookId;
    private String payType;
    /**
     * Numbers kept as text are not parsed here. Parsing a fresh instance's "0" values gives zero,
     * while sdou and orgSdou are null until set.
     */
    private String orgPrice;
    private String price;
    private String orgSdou;
    private String sdou;
    private String startTime;
    private String endTime;
    private String nowTime;

    /**
     * payType and startTime have no setter in this class, so after construction they keep "" and
     * "0" unless set some other way.
     */
    public SqPrivilegeBookDetailInfo() {
        this.bookId = "";
        this.payType = "";
        this.orgPrice = "0";
        this.price = "0";
        this.startTime = "0";
        this.endTime = "0";
        this.nowTime = "0";
    }

    public String getBookId() {
        return bookId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public String getOrgPrice() {
        return orgPrice;
    }

    public String getOrgSdou() {
        return orgSdou;
    }

    public String getPayType() {
        return payType;
    }

    public String getPrice() {
        return price;
    }

    public String getSdou() {
        return sdou;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * TextUtils.equals handles null without throwing. The result is true only for exactly "0": the
     * default "" gives false, null gives false, and " 0" gives false.
     */
    public boolean isAllBookDiscount() {
        return TextUtils.equals(payType, "0");
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public void setOrgPrice(String orgPrice) {
        this.orgPrice = orgPrice;
    }

    public void setOrgSdou(String orgSdou) {
        this.orgSdou = orgSdou;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSdou(String sdou) {
        this.sdou = sdou;
    }

    @Override
    public String toString() {
        // orgPrice and orgSdou are left out, and price prints without quotes.
        return "PrivilegeBookInfo{" +
            "bookId='" + bookId + '\'' +
            ", payType='" + payType + '\'' +
            ", price=" + price +
            ", sdou='" + sdou + '\'' +
            ", startTime='" + startTime + '\'' +
            ", endTime='" + endTime + '\'' +
            ", nowTime='" + nowTime + '\'' +
            '}';
    }
}
