/*
 * Holds one book's discount and charge state: a charge flag and type, a discount text, a
 * transaction record, a map of activity entries keyed by string, and one separate
 * discount-activity entry. The constructor fills most fields, so those getters return non-null on
 * a fresh instance. disActivityInfo and minDiscount start null and have no setter in this class.
 * @Keep stops code shrinking from removing or renaming the class and its members.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class SqBookPrivilegeInfo {
    private boolean isCharge;
    private SqPrivilegeBookDetailInfo disActivityInfo;
    private String chargeType;
    private SqBookPrivilegeInfoTransactionInfo transactionInfo;
    /**
     * Final and created once, but the getter returns this same map, so any change a caller makes
     * is shared by every holder of this object.
     */
    private final HashMap<String, SqPrivilegeBookDetailInfo> activityInfo;
    private String disCount;
    private boolean isTransaction;
    /**
     * Boxed Boolean, so setIsActivity(null) can store null. Unboxing getIsActivity() into a
     * boolean would then throw NullPointerException.
     */
    private Boolean isActivity;
    private String minDiscount;
    private boolean isBuyAll;

    /**
     * isTransaction and isBuyAll keep Java's false default; disActivityInfo and minDiscount stay
     * null.
     */
    public SqBookPrivilegeInfo() {
        this.disCount = "";
        this.isCharge = false;
        this.chargeType = "";
        this.transactionInfo = new SqBookPrivilegeInfoTransactionInfo();
        this.isActivity = false;
        activityInfo = new HashMap<>();
    }

    public HashMap<String, SqPrivilegeBookDetailInfo> getActivityInfo() {
        return activityInfo;
    }

    public String getChargeType() {
        return this.chargeType;
    }

    public SqPrivilegeBookDetailInfo getDisActivityInfo() {
        return disActivityInfo;
    }

    public String getDisCount() {
        return this.disCount;
    }

    public Boolean getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(Boolean isActivity) {
        this.isActivity = isActivity;
    }

    public String getMinDiscount() {
        return minDiscount;
    }

    public SqBookPrivilegeInfoTransactionInfo getTransactionInfo() {
        return this.transactionInfo;
    }

    /**
     * Delegates to the detail entry and falls back to false when it is null. For example, a
     * payType of "0" gives true and no entry gives false.
     */
    public boolean isAllBookDiscount() {
        if (disActivityInfo != null) {
            return disActivityInfo.isAllBookDiscount();
        }
        return false;
    }

    public boolean isBuyAll() {
        return isBuyAll;
    }

    public boolean isCharge() {
        return this.isCharge;
    }

    public boolean isTransaction() {
        return this.isTransaction;
    }

    public void setIsCharge(boolean isCharge) {
        this.isCharge = isCharge;
    }

    @Override
    public String toString() {
        // disActivityInfo is left out of this text.
        return "PrivilegeInfo{" + "disCount='" + disCount + '\'' + ", isCharge=" + isCharge + ", chargeType='" + chargeType + '\'' + ", isTransaction=" + isTransaction + ", transactionInfo=" + transactionInfo + ", isActivity=" + isActivity + ", activityInfo=" + activityInfo + ", minDiscount='" + minDiscount + '\'' + ", isBuyAll=" + isBuyAll + '}';
    }
}
