package com.uc.application.novel.readerbusiness.pay.beans.data.model;

/**
 * The ways to pay for beans and chapters. value is the server's pay_type code of the way, which
 * is also the pay_mode reported in stats (1 Alipay, 4 WeChat).
 */
public enum PayType {
    ALIPAY(1),
    WECHAT(4);

    private final int value;

    PayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
