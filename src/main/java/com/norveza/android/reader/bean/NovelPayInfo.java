/*
 * Extends the payment information with a manual-buy flag and a batch discount string, and appends
 * both after the base fields when parceled.
 */
package com.norveza.android.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NovelPayInfo extends PayInfo {
    private boolean isManualBuy;
    private String batchDiscount;

    public String getBatchDiscount() {
        return batchDiscount;
    }

    public boolean isManualBuy() {
        return isManualBuy;
    }

    public void setBatchDiscount(String batchDiscount) {
        this.batchDiscount = batchDiscount;
    }

    public void setManualBuy(boolean manualBuy) {
        isManualBuy = manualBuy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must go first because the Parcel constructor calls super(in), which
        // consumes them before the two extra values are read.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.isManualBuy ? 1 : 0));
        dest.writeString(this.batchDiscount);
    }

    public NovelPayInfo() {
    }

    protected NovelPayInfo(Parcel in) {
        super(in);
        this.isManualBuy = in.readByte() != 0;
        this.batchDiscount = in.readString();
    }

    /**
     * Lets a Parcel holding a NovelPayInfo rebuild this subclass instead of a plain PayInfo.
     */
    public static final Parcelable.Creator<NovelPayInfo> CREATOR = new Parcelable.Creator<NovelPayInfo>() {
        @Override
        public NovelPayInfo createFromParcel(Parcel source) {
            return new NovelPayInfo(source);
        }

        @Override
        public NovelPayInfo[] newArray(int size) {
            return new NovelPayInfo[size];
        }
    };
}
