/*
 * Groups the product options of a member page: a list of MonthlyInfo entries, a list of all
 * vouchers and a tracking map of untyped values. MemberPage.isValid requires monthlyInfo to be
 * non-null and to have a non-null first entry.
 */
package com.norveza.platform.member.model.bean.memberpage.sub;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

@Keep
public class MemberProduct {
    private List<MonthlyInfo> monthlyInfo;
    private List<Voucher> allVouchers;
    /**
     * The values are typed only as Object, so a reader must check their type before casting.
     */
    private Map<String, Object> dataTrack;

    public List<Voucher> getAllVouchers() {
        return allVouchers;
    }

    public Map<String, Object> getDataTrack() {
        return dataTrack;
    }

    public List<MonthlyInfo> getMonthlyInfo() {
        return monthlyInfo;
    }

    public void setAllVouchers(List<Voucher> allVouchers) {
        this.allVouchers = allVouchers;
    }

    public void setDataTrack(Map<String, Object> dataTrack) {
        this.dataTrack = dataTrack;
    }

    public void setMonthlyInfo(List<MonthlyInfo> monthlyInfo) {
        this.monthlyInfo = monthlyInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "MemberProduct{" +
                "monthlyInfo=" + monthlyInfo +
                ", allVouchers=" + allVouchers +
                ", dataTrack=" + dataTrack +
                '}';
    }
}
