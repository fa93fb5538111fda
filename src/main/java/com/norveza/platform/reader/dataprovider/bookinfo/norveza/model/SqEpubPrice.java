/*
 * Holds a current and an original price as floats, both 0.0 on a new instance. copy gives a
 * separate instance so one can be changed without touching the other.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

@Keep
public class SqEpubPrice {
    private float curPrice;
    private float orgPrice;

    public SqEpubPrice() {
        this.curPrice = 0.0F;
        this.orgPrice = 0.0F;
    }

    /**
     * Builds a new object and copies both floats into it. target is just a second name for price.
     * For example, cur 3.5 and org 5.0 give a copy with 3.5 and 5.0, and setting the copy's cur to
     * 2.0 leaves this one at 3.5.
     */
    public SqEpubPrice copy() {
        SqEpubPrice price = new SqEpubPrice();
        SqEpubPrice target = price;
        target.curPrice = this.curPrice;
        target.orgPrice = this.orgPrice;
        return price;
    }

    public float getCurPrice() {
        return this.curPrice;
    }

    public float getOrgPrice() {
        return this.orgPrice;
    }

    public void setCurPrice(float curPrice) {
        this.curPrice = curPrice;
    }

    public void setOrgPrice(float orgPrice) {
        this.orgPrice = orgPrice;
    }

    @Override
    public String toString() {
        return "EpubPrice{" +
            "curPrice=" + curPrice +
            ", orgPrice=" + orgPrice +
            '}';
    }
}
