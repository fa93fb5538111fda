/*
 * Result returned by RetentionManager, bundling a retention entry with the monthly info, voucher
 * and pay mode chosen for it. All four are set once in the constructor and only read afterwards;
 * the pay mode is 1 or 4 except on the fallback close path.
 */
package com.norveza.platform.member.model.retent;

import androidx.annotation.Keep;

import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;

@Keep
public class RetentionData {
    private MonthlyInfo monthlyInfo;
    private int payModeId;
    private Voucher voucher;
    private RetentionConf.Retention retention;
    public RetentionData(RetentionConf.Retention retention, MonthlyInfo monthlyInfo, Voucher voucher, int payModeId) {
        this.retention = retention;
        this.monthlyInfo = monthlyInfo;
        this.voucher = voucher;
        this.payModeId = payModeId;
    }

    public RetentionConf.Retention getRetention() {
        return retention;
    }

    public Voucher getVoucher() {
        return voucher;
    }

    public MonthlyInfo getMonthlyInfo() {
        return monthlyInfo;
    }

    public int getPayModeId() {
        return payModeId;
    }
}
