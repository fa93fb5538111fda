package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class SqAccountMonthlyInfo {

    private static final String TAG = "AccountMonthlyInfo";
    /**
     * 1-普通包月用户
     */
    public static final int TYPE_NORMAL_MONTHLY_USER = 1;
    /**
     * 2-超级会员用户
     */
    public static final int TYPE_SUPER_VIP_USER = 2;

    /**
     * 该用户自动包月开关未开启
     */
    public static final int MONTHLY_PAYMENT_NO = 1;
    /**
     * 该用户处于自动包月状态--到期会自动续费
     */
    public static final int MONTHLY_PAYMENT_AUTO_CONTINUE = 1;
    /**
     * 该用户处于自动包月状态--到期不会再自动续费，需要手动重新开启自动续费
     */
    public static final int MONTHLY_PAYMENT_NOT_AUTO_CONTINUE = 0;
    /**
     * 该用户处于非自动包月状态
     */
    public static final int MONTHLY_PAYMENT = 2;
    /**
     * 该用户处于自动包月状态--但是服务已经到期
     */
    public static final int MONTHLY_PAYMENT_EXPIRE = 3;

    private int monthlyType = TYPE_NORMAL_MONTHLY_USER;
    /**
     * 1-已开启; 0-关闭
     */
    private int monthlyAutoRenewSwitch;
    /**
     * 是否提醒开启自动续费
     */
    private boolean isRemind;
    /**
     * 当前包月周期到期时间
     */
    private long expiredTime;
    /**
     * 包月续费文案展示位
     */
    private String monthlyMsg;
    /**
     * 自动续费内容提示文案
     */
    private String autoRenewMsg;
    /**
     * 包月充值优惠信息文案
     */
    private String extraDiscount;

    public static SqAccountMonthlyInfo convert(JSONObject object) {
        if (object == null) {
            return null;
        }
        SqAccountMonthlyInfo monthlyInfo = new SqAccountMonthlyInfo();
        monthlyInfo.autoRenewMsg = object.optString("autoRenewMsg");
        monthlyInfo.expiredTime = object.optLong("expiredTime");
        monthlyInfo.isRemind = object.optBoolean("isRemind");
        monthlyInfo.monthlyMsg = object.optString("monthlyMsg");
        monthlyInfo.extraDiscount = object.optString("extraDiscount");
        try {
            monthlyInfo.monthlyType = Integer.valueOf(object.optString("monthlyType"));
            monthlyInfo.monthlyAutoRenewSwitch = Integer.valueOf(object.optString("monthlyAutoRenewSwitch"));
        } catch (Exception e){
            // non-numeric values keep the defaults
        }
        return monthlyInfo;
    }

    public String getAutoRenewMsg() {
        return autoRenewMsg;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getExtraDiscount() {
        return extraDiscount;
    }

    public String getMonthlyAutoRenewSwitch() {
        return monthlyAutoRenewSwitch != 0 ? "1" : "0";
    }

    public String getMonthlyMsg() {
        return monthlyMsg;
    }

    public String getMonthlyType() {
        switch (monthlyType){
            case TYPE_SUPER_VIP_USER:
                return "2";
            case MONTHLY_PAYMENT_EXPIRE:
                return "3";
            default:
                return "1";
        }
    }

    public boolean isMonthlyAutoRenewSwitch() {
        return monthlyAutoRenewSwitch != 0;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setMonthlyType(int monthlyType) {
        this.monthlyType = monthlyType;
    }

    @Override
    public String toString() {
        return "AccountMonthlyInfo{" +
                "monthlyType=" + monthlyType +
                ", monthlyAutoRenewSwitch=" + monthlyAutoRenewSwitch +
                ", isRemind=" + isRemind +
                ", expiredTime=" + expiredTime +
                ", monthlyMsg='" + monthlyMsg + '\'' +
                ", autoRenewMsg='" + autoRenewMsg + '\'' +
                ", extraDiscount='" + extraDiscount + '\'' +
                '}';
    }
}
