/*
 * Gathers a book's spend-related state. This covers ticket and coupon support, monthly-book status
 * and its end, the comment count, discount details, full-purchase status, the last purchase time,
 * a chapter id list, wallet info, four time-part strings, and prices held as strings. There is no
 * constructor. Object fields therefore start null, numbers start at 0 and booleans start false
 * until a setter runs. Getters and setters store and return values unchanged, with no checks or
 * derived values. toString nests the discount and wallet objects' own text.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SqBookSpendInfo {

    /**
     * An int with no range enforced here; any value a setter passes is kept as is.
     */
    private int rewardState;
    /**是否支持推荐票*/
    private boolean isSupportRecommendTicket;
    /**是否支持月票*/
    private boolean isSupportMonthTicket;
    /**优惠券*/
    private int isSupportVipCoupon;
    /**是否是包月书籍*/
    private boolean isMonthlyBook;
    /**
     * A float that defaults to 0.0. Nothing here limits it to a range or applies it to a price.
     */
    private float configedExtraDiscount;
    /**
     * A long that defaults to 0. This class fixes no unit for it and does not compare it to any
     * clock.
     */
    private long monthlyEnd;
    /**评论条目数量*/
    private int commentCount;
    /**
     * Free text, null until set. It is not checked against disInfo.
     */
    private String disType;
    /**是否已开启vip免费阅读*/
    private boolean isVipFreeRead;
    /**优惠信息*/
    private SqBookPrivilegeInfo disInfo;

    /**是否全本购买*/
    private boolean isFullBuy;
    /**最后的购买时间*/
    private long lastBuyTime;
    /**
     * The list reference itself is stored and returned without copying, so adding to it through
     * the getter changes this object's list.
     */
    private List<String> buyDiffCids;
    // 记录用户账户信息
    private SqBookDiscountUserWalletInfo userWalletInfo;

    /**
     * Day, hour, minute and second are kept as separate strings with no parsing or range checks. A
     * value such as "25" for the hour is accepted unchanged.
     */
    private String privilegeDay;
    private String privilegeHour;
    private String privilegeMinute;
    private String privilegeSecond;
    private String privilegeType;
    /**
     * Kept apart from transactionStatus inside disInfo's transaction info; nothing here keeps the
     * two in step.
     */
    private int transactionstatus;

    /**
     * Set directly by its setter, not derived from the price fields below.
     */
    private boolean isPrivilege;
    /**
     * The prices are strings and are never parsed here. Any arithmetic must parse them where used
     * and handle null, since they have no default.
     */
    private String orgPrice;
    private String privilegePrice;
    private String orgSdouPrice;
    private String douPrice;

    public List<String> getBuyDiffCids() {
        return this.buyDiffCids;
    }

    public int getCommentCount() {
        return this.commentCount;
    }

    public float getConfigedExtraDiscount() {
        return this.configedExtraDiscount;
    }

    /**
     * May return null, since disInfo has no default in this class.
     */
    public SqBookPrivilegeInfo getDisInfo() {
        return disInfo;
    }

    public String getDisType() {
        return disType;
    }

    public String getDouPrice() {
        return douPrice;
    }

    public int getIsSupportVipCoupon() {
        return isSupportVipCoupon;
    }

    public long getLastBuyTime() {
        return this.lastBuyTime;
    }

    public long getMonthlyEnd() {
        return monthlyEnd;
    }

    public String getOrgPrice() {
        return orgPrice;
    }

    public String getOrgSdouPrice() {
        return orgSdouPrice;
    }

    public String getPrivilegeDay() {
        return privilegeDay;
    }

    public String getPrivilegeHour() {
        return privilegeHour;
    }

    public String getPrivilegeMinute() {
        return privilegeMinute;
    }

    public String getPrivilegePrice() {
        return privilegePrice;
    }

    public String getPrivilegeSecond() {
        return privilegeSecond;
    }

    public String getPrivilegeType() {
        return this.privilegeType;
    }

    public int getRewardState() {
        return rewardState;
    }

    public int getTransactionstatus() {
        return transactionstatus;
    }

    /**
     * Null until setUserWalletInfo is called.
     */
    public SqBookDiscountUserWalletInfo getUserWalletInfo() {
        return this.userWalletInfo;
    }

    public boolean isFullBuy() {
        return this.isFullBuy;
    }

    public boolean isMonthlyBook() {
        return isMonthlyBook;
    }

    public boolean isPrivilege() {
        return isPrivilege;
    }

    public boolean isSupportMonthTicket() {
        return isSupportMonthTicket;
    }

    public boolean isSupportRecommendTicket() {
        return isSupportRecommendTicket;
    }

    public boolean isVipFreeRead() {
        return isVipFreeRead;
    }

    /**
     * Keeps the caller's list, so later changes the caller makes to it show up here.
     */
    public void setBuyDiffCids(List<String> buyDiffCids) {
        this.buyDiffCids = buyDiffCids;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setConfigedExtraDiscount(float configedExtraDiscount) {
        this.configedExtraDiscount = configedExtraDiscount;
    }

    /**
     * Replaces the whole discount object rather than merging into it.
     */
    public void setDisInfo(SqBookPrivilegeInfo disInfo) {
        this.disInfo = disInfo;
    }

    public void setDisType(String disType) {
        this.disType = disType;
    }

    public void setDouPrice(String douPrice) {
        this.douPrice = douPrice;
    }

    public void setFullBuy(boolean fullBuy) {
        this.isFullBuy = fullBuy;
    }

    public void setIsSupportVipCoupon(int isSupportVipCoupon) {
        this.isSupportVipCoupon = isSupportVipCoupon;
    }

    public void setLastBuyTime(long lastBuyTime) {
        this.lastBuyTime = lastBuyTime;
    }

    public void setMonthlyBook(boolean monthlyBook) {
        isMonthlyBook = monthlyBook;
    }

    public void setMonthlyEnd(long monthlyEnd) {
        this.monthlyEnd = monthlyEnd;
    }

    public void setOrgPrice(String orgPrice) {
        this.orgPrice = orgPrice;
    }

    public void setOrgSdouPrice(String orgSdouPrice) {
        this.orgSdouPrice = orgSdouPrice;
    }

    public void setPrivilege(boolean privilege) {
        isPrivilege = privilege;
    }

    public void setPrivilegeDay(String privilegeDay) {
        this.privilegeDay = privilegeDay;
    }

    public void setPrivilegeHour(String privilegeHour) {
        this.privilegeHour = privilegeHour;
    }

    public void setPrivilegeMinute(String privilegeMinute) {
        this.privilegeMinute = privilegeMinute;
    }

    public void setPrivilegePrice(String privilegePrice) {
        this.privilegePrice = privilegePrice;
    }

    public void setPrivilegeSecond(String privilegeSecond) {
        this.privilegeSecond = privilegeSecond;
    }

    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }

    public void setRewardState(int rewardState) {
        this.rewardState = rewardState;
    }

    public void setSupportMonthTicket(boolean supportMonthTicket) {
        isSupportMonthTicket = supportMonthTicket;
    }

    public void setSupportRecommendTicket(boolean supportRecommendTicket) {
        isSupportRecommendTicket = supportRecommendTicket;
    }

    /**
     * Any int is accepted. No mapping to named states happens in this class.
     */
    public void setTransactionstatus(int transactionstatus) {
        this.transactionstatus = transactionstatus;
    }

    public void setUserWalletInfo(SqBookDiscountUserWalletInfo userWalletInfo) {
        this.userWalletInfo = userWalletInfo;
    }

    public void setVipFreeRead(boolean vipFreeRead) {
        isVipFreeRead = vipFreeRead;
    }

    @Override
    public String toString() {
        // Null fields print as "null". disInfo and userWalletInfo print through their own toString
        // methods.
        return "SqBookSpendInfo{" +
            "rewardState=" + rewardState +
            ", isSupportRecommendTicket=" + isSupportRecommendTicket +
            ", isSupportMonthTicket=" + isSupportMonthTicket +
            ", isSupportVipCoupon=" + isSupportVipCoupon +
            ", isMonthlyBook=" + isMonthlyBook +
            ", configedExtraDiscount=" + configedExtraDiscount +
            ", monthlyEnd=" + monthlyEnd +
            ", commentCount=" + commentCount +
            ", disType='" + disType + '\'' +
            ", isVipFreeRead=" + isVipFreeRead +
            ", disInfo=" + disInfo +
            ", isFullBuy=" + isFullBuy +
            ", lastBuyTime=" + lastBuyTime +
            ", buyDiffCids=" + buyDiffCids +
            ", userWalletInfo=" + userWalletInfo +
            ", privilegeDay='" + privilegeDay + '\'' +
            ", privilegeHour='" + privilegeHour + '\'' +
            ", privilegeMinute='" + privilegeMinute + '\'' +
            ", privilegeSecond='" + privilegeSecond + '\'' +
            ", privilegeType='" + privilegeType + '\'' +
            ", transactionstatus=" + transactionstatus +
            ", isPrivilege=" + isPrivilege +
            ", orgPrice='" + orgPrice + '\'' +
            ", privilegePrice='" + privilegePrice + '\'' +
            ", orgSdouPrice='" + orgSdouPrice + '\'' +
            ", douPrice='" + douPrice + '\'' +
            '}';
    }
}
