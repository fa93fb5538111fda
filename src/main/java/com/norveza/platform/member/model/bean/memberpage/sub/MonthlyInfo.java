/*
 * Describes one purchasable membership product as shown on the page: prices, selection and
 * auto-renew flags, ids, an expiry, display tips, a pay-mode discount table, vouchers, prizes and
 * activity data. It is a mutable holder that computes nothing, so every price field holds just the
 * value it was given. MemberPage.isValid looks only at the first entry of the list these objects
 * sit in.
 */
package com.norveza.platform.member.model.bean.memberpage.sub;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

@Keep
public class MonthlyInfo {
    /** bizcode */
    private int bizCode;
    /** 价格 */
    private double money;
    /** 原价 */
    private double orgMoney;
    /** 是否选中该产品 */
    private boolean isSelect;
    /** 是否签约自动续费 */
    private boolean isAutoRenew;

    private String playTitle;
    /** 产品id */
    private String productId;

    /**
     * Stored apart from the playId of prizes; nothing here checks that the two match.
     */
    private int playId;

    private String playExtInfo;
    /** 过期时间 */
    private long playExpiredTime;

    /**
     * This int is kept apart from the String productId, and the class converts neither into the
     * other.
     */
    private int product;
    /** 单价 */
    private double unitPrice;
    /**
     * Nothing here substitutes a default for tips, payModeDiscount, availableVoucher, prizes or
     * activityInfo, so each may be null when absent.
     */
    private Tips tips;
    /**
     * The per-pay-mode amount comes from payModeDiscount.getDiscountMoney(payModeId), which yields
     * -1 when no discount applies.
     */
    private PayModeDiscount payModeDiscount;
    /**
     * This per-product list is kept apart from MemberProduct.allVouchers, and nothing here checks
     * that its entries also appear there.
     */
    private List<Voucher> availableVoucher;

    private MemberPrize prizes;

    private MemberActivityInfo activityInfo;
    /**
     * finalPrice is stored as given alongside money, orgMoney and unitPrice; no method here
     * derives it from them or applies payModeDiscount or a voucher.
     */
    private double finalPrice;

    public MemberActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public List<Voucher> getAvailableVoucher() {
        return availableVoucher;
    }

    public int getBizCode() {
        return bizCode;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public double getMoney() {
        return money;
    }

    public double getOrgMoney() {
        return orgMoney;
    }

    public PayModeDiscount getPayModeDiscount() {
        return payModeDiscount;
    }

    public long getPlayExpiredTime() {
        return playExpiredTime;
    }

    public String getPlayExtInfo() {
        return playExtInfo;
    }

    public int getPlayId() {
        return playId;
    }

    public String getPlayTitle() {
        return playTitle;
    }

    public MemberPrize getPrizes() {
        return prizes;
    }

    public int getProduct() {
        return product;
    }

    public String getProductId() {
        return productId;
    }

    public Tips getTips() {
        return tips;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public boolean isAutoRenew() {
        return isAutoRenew;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setActivityInfo(MemberActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public void setAutoRenew(boolean autoRenew) {
        isAutoRenew = autoRenew;
    }

    public void setAvailableVoucher(List<Voucher> availableVoucher) {
        this.availableVoucher = availableVoucher;
    }

    public void setBizCode(int bizCode) {
        this.bizCode = bizCode;
    }

    public void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * The parameter is named money but the method writes orgMoney, so setMoney and setOrgMoney
     * change different fields.
     */
    public void setOrgMoney(double money) {
        this.orgMoney = money;
    }

    public void setPayModeDiscount(PayModeDiscount payModeDiscount) {
        this.payModeDiscount = payModeDiscount;
    }

    public void setPlayExpiredTime(long playExpiredTime) {
        this.playExpiredTime = playExpiredTime;
    }

    public void setPlayExtInfo(String playExtInfo) {
        this.playExtInfo = playExtInfo;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public void setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
    }

    public void setPrizes(MemberPrize prizes) {
        this.prizes = prizes;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * The output lists every field except activityInfo.
     */
    @NonNull
    @Override
    public String toString() {
        return "MonthlyInfo{" +
                "bizCode=" + bizCode +
                ", money=" + money +
                ", orgMoney=" + orgMoney +
                ", isSelect=" + isSelect +
                ", isAutoRenew=" + isAutoRenew +
                ", playTitle='" + playTitle + '\'' +
                ", productId='" + productId + '\'' +
                ", playId=" + playId +
                ", playExtInfo='" + playExtInfo + '\'' +
                ", playExpiredTime=" + playExpiredTime +
                ", product=" + product +
                ", unitPrice=" + unitPrice +
                ", tips=" + tips +
                ", payModeDiscount=" + payModeDiscount +
                ", availableVoucher=" + availableVoucher +
                ", prizes=" + prizes +
                ", finalPrice=" + finalPrice +
                '}';
    }
}
