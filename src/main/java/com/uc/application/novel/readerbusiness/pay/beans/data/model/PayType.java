package com.uc.application.novel.readerbusiness.pay.beans.data.model;

/**
 * The ways to pay for beans and chapters. value is the server's pay_type code of the way, which
 * is also the pay_mode reported in stats (1 Alipay, 4 WeChat).
 */
public enum PayType {
    ALIPAY(1, "支付宝"),
    WECHAT(4, "微信支付");

    private final int value;
    /** The name shown for this way to pay. */
    private final String title;

    PayType(int value, String title) {
        this.value = value;
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
