package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

@Keep
public class SqBookDiscountUserWalletInfo {

    private String balance;
    private int fullCouponNum;
    private int chapterCouponNum;
    private String totalTicketPrice;
    private String ticketNum;

    public String getBalance() {
        return balance;
    }

    public int getChapterCouponNum() {
        return chapterCouponNum;
    }

    public int getFullCouponNum() {
        return fullCouponNum;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public String getTotalTicketPrice() {
        return totalTicketPrice;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setChapterCouponNum(int chapterCouponNum) {
        this.chapterCouponNum = chapterCouponNum;
    }

    public void setFullCouponNum(int fullCouponNum) {
        this.fullCouponNum = fullCouponNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public void setTotalTicketPrice(String totalTicketPrice) {
        this.totalTicketPrice = totalTicketPrice;
    }



    @Override
    public String toString() {
        return "BookDiscountUserWalletInfo{" +
                "balance='" + balance + '\'' +
                ", ticketNum='" + ticketNum + '\'' +
                ", fullCouponNum=" + fullCouponNum +
                ", chapterCouponNum=" + chapterCouponNum +
                ", totalTicketPrice='" + totalTicketPrice + '\'' +
                '}';
    }
}
