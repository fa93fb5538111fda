/*
 * Describes how a book or chapter is paid for: a pay mode, a discount type code compared as a
 * string, original, discounted and privilege prices, monthly subscription state and purchase
 * status. Predicate methods turn the discount code into yes/no answers by matching it against the
 * DISTYPE constants. The object moves between components as a Parcelable. Subclasses such as
 * NovelPayInfo write their own fields after the ones written here, and read them after the
 * protected Parcel constructor returns.
 */
package com.norveza.android.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bravadex.android.readsdk.bean.AesKey;

/**
 * 支付信息
 */
public class PayInfo implements Parcelable {

    private static final String TAG = "PayInfo";
    /**
     * 0元支付
     */
    public static final int PAYMODE_FREE = 0;
    /**
     * 按照全书支付
     */
    public static final int PAYMODE_BOOK = 1;
    /**
     * 按照 单章 或者 成千章 支付
     */
    public static final int PAYMODE_CHAPTER = 2;

    /**
     * 按照多章
     */
    public static final int PAYMODE_CHAPTER_THOUSAND = 3;

    /**
     * This field is neither written to nor read from a Parcel, so a copy rebuilt from a Parcel
     * holds null here, and getDecryptKey returns null for it.
     */
    private AesKey aesKey;

    /**
     * Starts as PAYMODE_FREE (0) until setPayMode or the Parcel constructor replaces it.
     */
    private int payMode = PAYMODE_FREE;

    /**
     * 0：无打折优惠 1：余额优惠(及优惠券消耗) 2：包月 3：批量购买 4：全本购买 5:超级包月 6.新版包月折扣
     */
    private String disType = "0";

    private boolean isMonthlyPay = false;

    // 实际优惠价格
    private String discount;

    private boolean isVipFreeRead;

    // 后台配置的额外折扣
    private float configedExtraDiscount;

    // 是否为特权用户
    private boolean isPrivilege;

    // 优惠前价格
    private String oriPrice;

    private String oriBeanPrice;

    // 特权价格
    private String privilegePrice;

    private String singleWorkPrice;

    // 特权类型
    private String privilegeType;

    /**
     * For an object made with the no-argument constructor, this starts as four null slots. The
     * Parcel constructor replaces the array with whatever was written, which can be of a different
     * length or null.
     */
    private String[] privilegeTime = new String[4];

    /**
     * 该书购买状态
     */
    private int transactionstatus;

    /**
     * 是否支持vip优惠券
     */
    private boolean isSupportVipCoupon;

    // 新版包月 到期时间
    private long monthlyEndTime;

    public void setAesKey(AesKey aesKey) {

    }

    public float getConfigedExtraDiscount() {
        return configedExtraDiscount;
    }

    public AesKey getDecryptKey() {
        return aesKey;
    }

    public String getDisType() {
        return disType;
    }

    public String getDiscount() {
        return discount;
    }

    public long getMonthlyEndTime() {
        return monthlyEndTime;
    }

    public String getOriBeanPrice() {
        return oriBeanPrice;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    public int getPayMode() {
        return payMode;
    }

    public String getPrivilegePrice() {
        return privilegePrice;
    }

    /**
     * Returns the array itself, not a copy, so writing into it changes this object and what is
     * later parceled.
     */
    public String[] getPrivilegeTime() {
        return privilegeTime;
    }

    /**
     * 特权类型
     */
    public String getPrivilegeType() {
        return privilegeType;
    }

    public String getSingleWorkPrice() {
        return singleWorkPrice;
    }

    public int getTransactionstatus() {
        return transactionstatus;
    }

    /**
     * TextUtils.equals tolerates null, so a disType of "4" gives true, while null or "0" gives
     * false.
     */
    public boolean isAllBookDiscount() {
        return TextUtils.equals(disType, DISTYPE_NORMAL_DISTYPE);
    }

    /**
     * True only for PAYMODE_BOOK (1); the free, chapter and multi-chapter modes all give false.
     */
    public boolean isAllBookPayMode() {
        return payMode == PAYMODE_BOOK;
    }

    /**
     * True only for disType "3". For example, after setDisType("3") this returns true and
     * isAllBookDiscount returns false.
     */
    public boolean isBatchBuy() {
        return TextUtils.equals(disType, DISTYPE_BATCH_BUY);
    }

    public boolean isMonthlyPay() {
        return isMonthlyPay;
    }

    public boolean isPrivilege() {
        return isPrivilege;
    }

    /**
     * True only when disType equals DISTYPE_RDO_BUY, which is "2".
     */
    public boolean isRdoPay() {
        return TextUtils.equals(disType, DISTYPE_RDO_BUY);
    }

    public boolean isSupportVipCoupon() {
        return isSupportVipCoupon;
    }

    public boolean isVipFreeRead() {
        return isVipFreeRead;
    }

    public void setConfigedExtraDiscount(float configedExtraDiscount) {
        this.configedExtraDiscount = configedExtraDiscount;
    }

    public void setDisType(String disType) {
        this.disType = disType;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setMonthlyEndTime(long monthlyEndTime) {
        this.monthlyEndTime = monthlyEndTime;
    }

    public void setMonthlyPay(boolean monthlyPay) {
        isMonthlyPay = monthlyPay;
    }

    public void setOriBeanPrice(String oriBeanPrice) {
        this.oriBeanPrice = oriBeanPrice;
    }

    public void setOriPrice(String oriPrice) {
        this.oriPrice = oriPrice;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setPrivilege(boolean privilege) {
        isPrivilege = privilege;
    }

    public void setPrivilegePrice(String privilegePrice) {
        this.privilegePrice = privilegePrice;
    }

    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }

    public void setSingleWorkPrice(String singleWorkPrice) {
        this.singleWorkPrice = singleWorkPrice;
    }

    public void setSupportVipCoupon(boolean supportVipCoupon) {
        this.isSupportVipCoupon = supportVipCoupon;
    }

    public void setTransactionstatus(int transactionstatus) {
        this.transactionstatus = transactionstatus;
    }

    public void setVipFreeRead(boolean vipFreeRead) {
        isVipFreeRead = vipFreeRead;
    }

    /**
     * 无优惠
     */
    public static final String DISTYPE_NONE = "0";

    /**
     * 余额优惠
     */
    public static final String DISTYPE_FREE = "1";

    /**
     * 包月优惠
     */
    public static final String DISTYPE_RDO_BUY = "2";

    /**
     * 成批购买
     */
    public static final String DISTYPE_BATCH_BUY = "3";

    /**
     * 整本折扣
     */
    public static final String DISTYPE_NORMAL_DISTYPE = "4";

    /**
     * 超级vip折扣
     */
    public static final String DISTYPE_SUPER_VIP_DISTYPE = "5";

    /**
     * 新版包月
     */
    public static final String DISTYPE_NEW_VIP_DISTYPE = "6";

    public static final String DISTYPE_OTHER = "1000";

    public PayInfo() {
    }

    /**
     * This constructor is protected so subclasses can call it through super(in) and then read
     * their own fields. It must read the sixteen values in the order writeToParcel writes them. A
     * null disType that was written comes back as null, not as the "0" default.
     */
    protected PayInfo(Parcel in) {
        this.payMode = in.readInt();
        this.disType = in.readString();
        this.discount = in.readString();
        this.isMonthlyPay = in.readByte() != 0;
        this.isVipFreeRead = in.readByte() != 0;
        this.configedExtraDiscount = in.readFloat();
        this.isPrivilege = in.readByte() != 0;
        this.oriPrice = in.readString();
        this.oriBeanPrice = in.readString();
        this.privilegePrice = in.readString();
        this.singleWorkPrice = in.readString();
        this.privilegeType = in.readString();
        // createStringArray builds a new array of the written length, or returns null when a null
        // array was written.
        this.privilegeTime = in.createStringArray();
        this.transactionstatus = in.readInt();
        this.isSupportVipCoupon = in.readByte() != 0;
        this.monthlyEndTime = in.readLong();

    }

    /**
     * Rebuilds a plain PayInfo. A subclass instance written with writeParcelable is restored
     * through that subclass's own CREATOR, because the class name is recorded.
     */
    public static final Parcelable.Creator<PayInfo> CREATOR = new Parcelable.Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel source) {
            return new PayInfo(source);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.payMode);
        dest.writeString(this.disType);
        dest.writeString(this.discount);
        dest.writeByte((byte) (this.isMonthlyPay ? 1 : 0));
        dest.writeByte((byte) (this.isVipFreeRead ? 1 : 0));
        dest.writeFloat(this.configedExtraDiscount);
        dest.writeByte((byte) (this.isPrivilege ? 1 : 0));
        dest.writeString(this.oriPrice);
        dest.writeString(this.oriBeanPrice);
        dest.writeString(this.privilegePrice);
        dest.writeString(this.singleWorkPrice);
        dest.writeString(this.privilegeType);
        dest.writeStringArray(this.privilegeTime);
        dest.writeInt(this.transactionstatus);
        dest.writeByte((byte) (this.isSupportVipCoupon ? 1 : 0));
        dest.writeLong(this.monthlyEndTime);
    }
}
