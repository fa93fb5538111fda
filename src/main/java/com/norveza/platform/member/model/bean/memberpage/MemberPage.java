/*
 * Holds the data of a membership page: the product set, the privilege block and the list of pay
 * modes. isValid gates use of the page on having a first monthly product, and getSelectedPayModeId
 * picks the pay mode flagged as the default.
 */
package com.norveza.platform.member.model.bean.memberpage;

import androidx.annotation.Keep;

import com.norveza.platform.member.model.bean.memberpage.sub.MemberProduct;
import com.norveza.platform.member.model.bean.memberpage.sub.PayMode;
import com.norveza.platform.member.model.bean.memberpage.sub.VipPrivileges;

import java.util.List;

@Keep
public class MemberPage {
    private MemberProduct products;
    private VipPrivileges vipPrivilege;
    private List<PayMode> payMode;

    public List<PayMode> getPayMode() {
        return payMode;
    }

    public MemberProduct getProducts() {
        return products;
    }

    /**
     * Returns the id of the first non-null mode whose selected value is 1. It returns -1 for a
     * null or empty list or when no mode is flagged. With selected flags 0, 1, 1 on ids 3, 5, 7,
     * it returns 5.
     */
    public int getSelectedPayModeId() {
        if (payMode != null && !payMode.isEmpty()) {
            for (PayMode mode : payMode) {
                if (mode != null && mode.isSelect()) {
                    return mode.getPayModeId();
                }
            }
        }
        return -1;
    }

    public VipPrivileges getVipPrivilege() {
        return vipPrivilege;
    }

    /**
     * The checks short-circuit in this order, so no step dereferences null. Only the first monthly
     * entry is checked; later entries, payMode and vipPrivilege are not.
     */
    public boolean isValid() {
        return products != null
                && products.getMonthlyInfo() != null
                && products.getMonthlyInfo().size() > 0
                && products.getMonthlyInfo().get(0) != null;
    }

    public void setPayMode(List<PayMode> payMode) {
        this.payMode = payMode;
    }

    public void setProducts(MemberProduct products) {
        this.products = products;
    }

    public void setVipPrivilege(VipPrivileges vipPrivilege) {
        this.vipPrivilege = vipPrivilege;
    }

    @Override
    public String toString() {
        return "MemberPage{" +
                "products=" + products +
                ", vipPrivilege=" + vipPrivilege +
                ", payMode=" + payMode +
                '}';
    }
}
