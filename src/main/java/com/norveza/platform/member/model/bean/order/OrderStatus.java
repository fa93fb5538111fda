/*
 * Models an order's outcome as a tree of mutable beans. OrderStatus holds the order id, a numeric
 * status and error code and message, plus a BizOrderResult that wraps an OrderResult. OrderResult
 * links an OrderUserInfo and an OrderMonthlyInfo, and the latter holds a list of GivenInfo
 * entries. isSuccessful is the only derived value and looks at bizOrderStatus alone, so the error
 * fields and the nested result can be set or null independently. Code walking
 * getBizOrderResult().getData() and further down must check each level for null. Every class
 * carries @Keep, so code shrinking does not remove or rename its members.
 */
package com.norveza.platform.member.model.bean.order;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * 订单状态信息实体类
 */
@Keep
public class OrderStatus {
    private String orderId;
    /**
     * Only the value 1 counts as success in isSuccessful; the default 0 and every other value read
     * as not successful.
     */
    private int bizOrderStatus;
    /**
     * This can stay null even when isSuccessful is true, because nothing here links the two.
     */
    private BizOrderResult bizOrderResult;
    /**
     * isSuccessful does not consult the error fields, so a status of 1 with a non-null errorCode
     * still reports success.
     */
    private String errorCode;
    private String errorMsg;

    public BizOrderResult getBizOrderResult() {
        return bizOrderResult;
    }

    public int getBizOrderStatus() {
        return bizOrderStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Example: bizOrderStatus 1 returns true, while 0 or 2 returns false.
     */
    public boolean isSuccessful() {
        return bizOrderStatus == 1;
    }

    public void setBizOrderResult(BizOrderResult bizOrderResult) {
        this.bizOrderResult = bizOrderResult;
    }

    public void setBizOrderStatus(int bizOrderStatus) {
        this.bizOrderStatus = bizOrderStatus;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @NonNull
    @Override
    public String toString() {
        // Nested objects print through their own toString methods, so one call renders the whole
        // tree down to each GivenInfo in the list.
        return "OrderStatus{" +
                "orderId='" + orderId + '\'' +
                ", bizOrderStatus=" + bizOrderStatus +
                ", bizOrderResult=" + bizOrderResult +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    /**
     * Wraps the OrderResult payload with its own state and message. These are separate from the
     * outer bizOrderStatus and errorMsg, and none of these classes compares the two.
     */
    @Keep
    public static class BizOrderResult {
        private OrderResult data;
        /**
         * No class here reads state; OrderStatus.isSuccessful looks only at the outer
         * bizOrderStatus.
         */
        private int state;
        private String message;

        public OrderResult getData() {
            return data;
        }

        public String getMessage() {
            return message;
        }

        public int getState() {
            return state;
        }

        public void setData(OrderResult data) {
            this.data = data;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setState(int state) {
            this.state = state;
        }

        @NonNull
        @Override
        public String toString() {
            return "BizOrderResult{" +
                    "data=" + data +
                    ", state=" + state +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    /**
     * Joins user details, monthly purchase details, a prompt message and a dataTracks string;
     * either child object may be null.
     */
    @Keep
    public static class OrderResult {
        private OrderUserInfo userInfo;
        private String promptMsg;
        private OrderMonthlyInfo monthlyInfo;
        /**
         * Kept as a raw String; nothing here parses it.
         */
        private String dataTracks;

        public String getDataTracks() {
            return dataTracks;
        }

        public OrderMonthlyInfo getMonthlyInfo() {
            return monthlyInfo;
        }

        public String getPromptMsg() {
            return promptMsg;
        }

        public OrderUserInfo getUserInfo() {
            return userInfo;
        }

        public void setDataTracks(String dataTracks) {
            this.dataTracks = dataTracks;
        }

        public void setMonthlyInfo(
                OrderMonthlyInfo monthlyInfo) {
            this.monthlyInfo = monthlyInfo;
        }

        public void setPromptMsg(String promptMsg) {
            this.promptMsg = promptMsg;
        }

        public void setUserInfo(OrderUserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @NonNull
        @Override
        public String toString() {
            return "OrderResult{" +
                    "userInfo=" + userInfo +
                    ", promptMsg='" + promptMsg + '\'' +
                    ", monthlyInfo=" + monthlyInfo +
                    ", dataTracks='" + dataTracks + '\'' +
                    '}';
        }
    }

    /**
     * Flat user-side fields attached to an order result, with no derived values and no checks in
     * its setters.
     */
    @Keep
    public static class OrderUserInfo {
        private String monthlyMsg;
        /**
         * Following boolean bean naming, the accessors are isRemind and setRemind while the field
         * is also named isRemind.
         */
        private boolean isRemind;
        private String autoRenewMsg;
        private int monthlyType;
        private int extraDiscount;
        /**
         * Held as an int rather than a boolean, and no values are interpreted here.
         */
        private int monthlyAutoRenewSwitch;
        /**
         * Stored as a raw long that defaults to 0; this class applies no clock comparison or unit.
         */
        private long expiredTime;

        public String getAutoRenewMsg() {
            return autoRenewMsg;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public int getExtraDiscount() {
            return extraDiscount;
        }

        public int getMonthlyAutoRenewSwitch() {
            return monthlyAutoRenewSwitch;
        }

        public String getMonthlyMsg() {
            return monthlyMsg;
        }

        public int getMonthlyType() {
            return monthlyType;
        }

        public boolean isRemind() {
            return isRemind;
        }

        public void setAutoRenewMsg(String autoRenewMsg) {
            this.autoRenewMsg = autoRenewMsg;
        }

        public void setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
        }

        public void setExtraDiscount(int extraDiscount) {
            this.extraDiscount = extraDiscount;
        }

        public void setMonthlyAutoRenewSwitch(int monthlyAutoRenewSwitch) {
            this.monthlyAutoRenewSwitch = monthlyAutoRenewSwitch;
        }

        public void setMonthlyMsg(String monthlyMsg) {
            this.monthlyMsg = monthlyMsg;
        }

        public void setMonthlyType(int monthlyType) {
            this.monthlyType = monthlyType;
        }

        public void setRemind(boolean remind) {
            isRemind = remind;
        }

        @NonNull
        @Override
        public String toString() {
            return "OrderUserInfo{" +
                    "monthlyMsg='" + monthlyMsg + '\'' +
                    ", isRemind=" + isRemind +
                    ", autoRenewMsg='" + autoRenewMsg + '\'' +
                    ", monthlyType=" + monthlyType +
                    ", extraDiscount=" + extraDiscount +
                    ", monthlyAutoRenewSwitch=" + monthlyAutoRenewSwitch +
                    ", expiredTime=" + expiredTime +
                    '}';
        }
    }

    /**
     * Monthly purchase details: an Sdou amount as a double, a month string, gift fields, a type,
     * an extra discount, a tip text and an experience flag.
     */
    @Keep
    public static class OrderMonthlyInfo {
        private double sdou;
        private String month;
        /**
         * givenAmount and givenType sit next to the givenInfo list, and nothing here keeps these
         * single values in step with the list entries.
         */
        private int givenAmount;
        private int givenType;
        /**
         * The setter stores the passed list reference and the getter returns that same reference,
         * so changes through either side are shared. The list is null until it is set, so callers
         * iterating it must check first.
         */
        private List<GivenInfo> givenInfo;
        private int type;
        private int extraDiscount;
        private String monthBuyTip;
        /**
         * The accessors are isVipExperienceAct and setVipExperienceAct, matching the boolean bean
         * naming used by isRemind above.
         */
        private boolean isVipExperienceAct;

        public int getExtraDiscount() {
            return extraDiscount;
        }

        public int getGivenAmount() {
            return givenAmount;
        }

        public List<GivenInfo> getGivenInfo() {
            return givenInfo;
        }

        public int getGivenType() {
            return givenType;
        }

        public String getMonth() {
            return month;
        }

        public String getMonthBuyTip() {
            return monthBuyTip;
        }

        public double getSdou() {
            return sdou;
        }

        public int getType() {
            return type;
        }

        public boolean isVipExperienceAct() {
            return isVipExperienceAct;
        }

        public void setExtraDiscount(int extraDiscount) {
            this.extraDiscount = extraDiscount;
        }

        public void setGivenAmount(int givenAmount) {
            this.givenAmount = givenAmount;
        }

        public void setGivenInfo(
                List<GivenInfo> givenInfo) {
            this.givenInfo = givenInfo;
        }

        public void setGivenType(int givenType) {
            this.givenType = givenType;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setMonthBuyTip(String monthBuyTip) {
            this.monthBuyTip = monthBuyTip;
        }

        public void setSdou(double sdou) {
            this.sdou = sdou;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVipExperienceAct(boolean vipExperienceAct) {
            isVipExperienceAct = vipExperienceAct;
        }

        @NonNull
        @Override
        public String toString() {
            return "OrderMonthlyInfo{" +
                    "sdou=" + sdou +
                    ", month='" + month + '\'' +
                    ", givenAmount=" + givenAmount +
                    ", givenType=" + givenType +
                    ", givenInfo=" + givenInfo +
                    ", type=" + type +
                    ", extraDiscount=" + extraDiscount +
                    ", monthBuyTip='" + monthBuyTip + '\'' +
                    ", isVipExperienceAct=" + isVipExperienceAct +
                    '}';
        }
    }

    /**
     * One entry of OrderMonthlyInfo's givenInfo list, holding its own type, amount, image URL,
     * state and text.
     */
    @Keep
    public static class GivenInfo {
        private int givenType;
        private int givenAmount;
        private String givenImgUrl;
        /**
         * Held as a plain int; no state values are interpreted here.
         */
        private int givenState;
        private String givenText;

        public int getGivenAmount() {
            return givenAmount;
        }

        public String getGivenImgUrl() {
            return givenImgUrl;
        }

        public int getGivenState() {
            return givenState;
        }

        public String getGivenText() {
            return givenText;
        }

        public int getGivenType() {
            return givenType;
        }

        public void setGivenAmount(int givenAmount) {
            this.givenAmount = givenAmount;
        }

        public void setGivenImgUrl(String givenImgUrl) {
            this.givenImgUrl = givenImgUrl;
        }

        public void setGivenState(int givenState) {
            this.givenState = givenState;
        }

        public void setGivenText(String givenText) {
            this.givenText = givenText;
        }

        public void setGivenType(int givenType) {
            this.givenType = givenType;
        }

        @NonNull
        @Override
        public String toString() {
            // A null givenImgUrl or givenText prints as 'null' in quotes.
            return "GivenInfo{" +
                    "givenType=" + givenType +
                    ", givenAmount=" + givenAmount +
                    ", givenImgUrl='" + givenImgUrl + '\'' +
                    ", givenState=" + givenState +
                    ", givenText='" + givenText + '\'' +
                    '}';
        }
    }
}
