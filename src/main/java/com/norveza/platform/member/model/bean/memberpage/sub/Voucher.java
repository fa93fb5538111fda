/*
 * Holds one voucher as a mutable bean: money and Sdou amounts for the cur, aliCur and wxCur
 * variants, plus discount, expiry, status, type, description and a selection flag. Identity rests
 * only on voucherId, so equals and hashCode ignore every other field. isValid is the one derived
 * check and combines status with an expiry compared against the current clock in seconds.
 */
package com.norveza.platform.member.model.bean.memberpage.sub;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 单个券的实体类
 */
@Keep
public class Voucher {

    /**
     * There are three money/Sdou pairs per voucher (aliCur, cur, wxCur), and nothing here ties
     * them together; each reads 0.0 until its setter runs.
     */
    private double aliCurMoney;
    private double aliCurSdou;
    private double curMoney;
    private double curSdou;
    private String discount;
    /**
     * Compared by isValid as whole seconds since the epoch, not milliseconds; the default 0 makes
     * the voucher invalid.
     */
    private long expiredTime;
    /**
     * This is the sole identity key, so two Voucher objects with the same id but different
     * amounts, status or selection compare equal.
     */
    private int voucherId;
    private String name;
    private int playId;
    private String productId;
    private int status;
    private int type;
    private double wxCurMoney;
    private double wxCurSdou;
    private String desc;
    /**
     * Because it is outside equals and hashCode, toggling it on a voucher held in a HashSet does
     * not change which bucket the voucher sits in.
     */
    private boolean isSelected;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Voucher, even with the same voucherId.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Voucher voucher = (Voucher) o;
        return voucherId == voucher.voucherId;
    }

    public double getAliCurMoney() {
        return aliCurMoney;
    }

    public double getAliCurSdou() {
        return aliCurSdou;
    }

    public double getCurMoney() {
        return curMoney;
    }

    public double getCurSdou() {
        return curSdou;
    }

    public String getDesc() {
        return desc;
    }

    public String getDiscount() {
        return discount;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getName() {
        return name;
    }

    public int getPlayId() {
        return playId;
    }

    public String getProductId() {
        return productId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getVoucherId() {
        return voucherId;
    }

    public double getWxCurMoney() {
        return wxCurMoney;
    }

    public double getWxCurSdou() {
        return wxCurSdou;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals: equal vouchers share an id and
        // therefore share a hash.
        return voucherId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The voucher is valid only when status is 1 and the expiry falls strictly after the current
     * second. Example: with expiredTime 1000 and the clock at 999999 ms, integer division gives
     * 999, and 1000 > 999, so the voucher is valid. At 1000500 ms the division gives 1000, so the
     * voucher is already invalid for that whole second.
     */
    public boolean isValid() {
        return status == 1
                && expiredTime > 0
                && expiredTime > System.currentTimeMillis() / 1000;
    }

    public void setAliCurMoney(double aliCurMoney) {
        this.aliCurMoney = aliCurMoney;
    }

    public void setAliCurSdou(double aliCurSdou) {
        this.aliCurSdou = aliCurSdou;
    }

    public void setCurMoney(double curMoney) {
        this.curMoney = curMoney;
    }

    public void setCurSdou(double curSdou) {
        this.curSdou = curSdou;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public void setWxCurMoney(double wxCurMoney) {
        this.wxCurMoney = wxCurMoney;
    }

    public void setWxCurSdou(double wxCurSdou) {
        this.wxCurSdou = wxCurSdou;
    }

    @NonNull
    @Override
    public String toString() {
        return "Voucher{" +
                "aliCurMoney=" + aliCurMoney +
                ", aliCurSdou=" + aliCurSdou +
                ", curMoney=" + curMoney +
                ", curSdou=" + curSdou +
                ", discount='" + discount + '\'' +
                ", expiredTime=" + expiredTime +
                ", voucherId=" + voucherId +
                ", name='" + name + '\'' +
                ", playId=" + playId +
                ", productId='" + productId + '\'' +
                ", status=" + status +
                ", type=" + type +
                ", wxCurMoney=" + wxCurMoney +
                ", wxCurSdou=" + wxCurSdou +
                ", desc='" + desc + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
