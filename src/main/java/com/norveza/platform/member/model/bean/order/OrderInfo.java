/*
 * Carries a payment order as mutable beans: an order id, an onlySign value, a noPayment flag and a
 * nested PayInfo holding payment parameter strings and a timestamp. OrderInfo.isValid gates use of
 * the order by requiring a non-empty orderId and a present PayInfo whose own isValid agrees, so
 * callers should check it before reading payInfo fields. Both classes carry @Keep, so code
 * shrinking does not remove or rename their members.
 */
package com.norveza.platform.member.model.bean.order;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 支付订单信息实体类
 */
@Keep
public class OrderInfo {

    private int onlySign;
    private String orderId;
    /**
     * isValid does not read this flag, so an order with noPayment set still needs an orderId and a
     * payInfo to count as valid.
     */
    private boolean noPayment;
    private PayInfo payInfo;

    public int getOnlySign() {
        return onlySign;
    }

    public String getOrderId() {
        return orderId;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public boolean isNoPayment() {
        return noPayment;
    }

    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one fails the check. The
        // && chain stops before payInfo.isValid when payInfo is null, so a missing payInfo returns
        // false instead of throwing. Example: orderId "A1" with payInfo null returns false; "A1"
        // with any payInfo whose isValid is true returns true.
        return !TextUtils.isEmpty(orderId)
                && payInfo != null && payInfo.isValid();
    }

    public void setNoPayment(boolean noPayment) {
        this.noPayment = noPayment;
    }

    public void setOnlySign(int onlySign) {
        this.onlySign = onlySign;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    @NonNull
    @Override
    public String toString() {
        // payInfo is rendered through PayInfo.toString, so a single call prints the nested payment
        // strings verbatim as well.
        return "OrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", onlySign=" + onlySign +
                ", noPayment=" + noPayment +
                ", payInfo=" + payInfo +
                '}';
    }

    /**
     * Groups the payment parameters into three sets: tradeId, payInfoStr and alreadySign; appId,
     * mchId, nonceStr, sign, prepayId and tradeType; and partnerId, packageStr and timeStamp. This
     * class requires none of them to be filled.
     */
    @Keep
    public static class PayInfo {

        private String tradeId;
        private String payInfoStr;
        private boolean alreadySign;

        private String appId;
        private String mchId;
        private String nonceStr;
        private String sign;
        private String prepayId;
        private String tradeType;

        private String partnerId;
        private String packageStr;
        /**
         * Stored as a raw long that defaults to 0; this class assigns it no unit.
         */
        private long timeStamp;

        public String getAppId() {
            return appId;
        }

        public String getMchId() {
            return mchId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getPackageStr() {
            return packageStr;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPayInfoStr() {
            return payInfoStr;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getSign() {
            return sign;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public String getTradeId() {
            return tradeId;
        }

        public String getTradeType() {
            return tradeType;
        }

        public boolean isAlreadySign() {
            return alreadySign;
        }

        public boolean isValid() {
            return true;
        }

        public void setAlreadySign(boolean alreadySign) {
            this.alreadySign = alreadySign;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setMchId(String mchId) {
            this.mchId = mchId;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public void setPackageStr(String packageStr) {
            this.packageStr = packageStr;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public void setPayInfoStr(String payInfoStr) {
            this.payInfoStr = payInfoStr;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setTradeId(String tradeId) {
            this.tradeId = tradeId;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        @NonNull
        @Override
        public String toString() {
            // Null string fields print as the text null inside quotes, so a missing value shows as
            // 'null' rather than disappearing.
            return "PayInfo{" +
                    "tradeId='" + tradeId + '\'' +
                    ", payInfoStr='" + payInfoStr + '\'' +
                    ", alreadySign=" + alreadySign +
                    ", appId='" + appId + '\'' +
                    ", mchId='" + mchId + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", sign='" + sign + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", tradeType='" + tradeType + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    ", packageStr='" + packageStr + '\'' +
                    ", timeStamp=" + timeStamp +
                    '}';
        }
    }
}
