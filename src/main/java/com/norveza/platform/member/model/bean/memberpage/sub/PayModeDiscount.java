/*
 * Holds a switch and a list of per-pay-mode discounts, and answers lookups by pay-mode id. Both
 * lookups use the same gate and search: the switch must equal 1, the list must be non-empty, null
 * entries are skipped, and the first entry whose payModeId matches is used while later duplicates
 * are ignored. They differ only in what counts as a hit.
 */
package com.norveza.platform.member.model.bean.memberpage.sub;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

@Keep
public class PayModeDiscount {
    /** 开关 1-开启，其他-关闭 */
    private int payModeDiscountSwitch;
    private List<Discount> payModeDiscountList;

    /**
     * Returns -1, not 0, when there is no usable discount, and a matched entry whose money is 0 or
     * less also gives -1. For example, with the switch at 1 and entries {payModeId 2, money 0}
     * then {payModeId 2, money 3.5}, asking for 2 stops at the first entry and returns -1.
     */
    public double getDiscountMoney(int payModeId) {
        if (isPayModeDiscountSwitchOpen() && payModeDiscountList != null && payModeDiscountList.size() > 0) {
            Discount discount = null;
            for (int i = 0; i < payModeDiscountList.size(); i++) {
                if (payModeDiscountList.get(i) != null && payModeDiscountList.get(i).getPayModeId() == payModeId) {
                    discount = payModeDiscountList.get(i);
                    break;
                }
            }
            if (discount != null && discount.getMoney() > 0) {
                return discount.getMoney();
            }
        }
        return -1;
    }

    /**
     * Returns the matched entry's tip whatever its money, so for the entries above it gives the
     * first tip even though getDiscountMoney returns -1. It returns null when the switch is off or
     * nothing matches, and the tip itself may also be null.
     */
    public String getDiscountTip(int payModeId) {
        if (isPayModeDiscountSwitchOpen() && payModeDiscountList != null && payModeDiscountList.size() > 0) {
            Discount discount = null;
            for (int i = 0; i < payModeDiscountList.size(); i++) {
                if (payModeDiscountList.get(i) != null && payModeDiscountList.get(i).getPayModeId() == payModeId) {
                    discount = payModeDiscountList.get(i);
                    break;
                }
            }
            if (discount != null) {
                return discount.getTip();
            }
        }
        return null;
    }

    public List<Discount> getPayModeDiscountList() {
        return payModeDiscountList;
    }

    public int getPayModeDiscountSwitch() {
        return payModeDiscountSwitch;
    }

    /**
     * Any value other than 1, including the default 0, means the switch is off.
     */
    public boolean isPayModeDiscountSwitchOpen() {
        return payModeDiscountSwitch == 1;
    }

    public void setPayModeDiscountList(List<Discount> payModeDiscountList) {
        this.payModeDiscountList = payModeDiscountList;
    }

    public void setPayModeDiscountSwitch(int payModeDiscountSwitch) {
        this.payModeDiscountSwitch = payModeDiscountSwitch;
    }

    @NonNull
    @Override
    public String toString() {
        return "PayModeDiscount{" +
                "payModeDiscountSwitch=" + payModeDiscountSwitch +
                ", payModeDiscountList=" + payModeDiscountList +
                '}';
    }

    @Keep
    public static class Discount {
        private double money;
        /**
         * The lookups above match on payModeId only, and productId plays no part in them.
         */
        private int productId;
        private String tip;
        private int payModeId;

        public double getMoney() {
            return money;
        }

        public int getPayModeId() {
            return payModeId;
        }

        public int getProductId() {
            return productId;
        }

        public String getTip() {
            return tip;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setPayModeId(int payModeId) {
            this.payModeId = payModeId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        @NonNull
        @Override
        public String toString() {
            return "Discount{" +
                    "money=" + money +
                    ", productId=" + productId +
                    ", tip='" + tip + '\'' +
                    ", payModeId=" + payModeId +
                    '}';
        }
    }
}
