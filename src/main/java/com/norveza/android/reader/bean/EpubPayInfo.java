/*
 * A PayInfo subclass for EPUB books that sets pay mode 1 when built in code and adds an isPaid
 * flag. The flag is written after PayInfo's own parcel data and read back from the same position.
 */
package com.norveza.android.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravadex.android.readsdk.bean.AesKey;

public class EpubPayInfo extends PayInfo {
    public static final Parcelable.Creator<EpubPayInfo> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return new EpubPayInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int size) {
            return new EpubPayInfo[size];
        }
    };
    private boolean isPaid;

    public EpubPayInfo() {
        // Objects made through the Parcel constructor skip this call.
        setPayMode(1);
    }

    public boolean isPaid() {
        return this.isPaid;
    }

    @Override // com.norveza.android.reader.bean.PayInfo
    public void setAesKey(AesKey aesKey) {
        super.setAesKey(aesKey);
        // Setting a key always sets isPaid back to false.
        this.isPaid = false;
    }

    @Override // com.norveza.android.reader.bean.PayInfo, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after the superclass fields as one byte, 1 for true and 0 for false, so the
        // Parcel constructor has to read it after super(parcel).
        parcel.writeByte(this.isPaid ? (byte) 1 : (byte) 0);
    }

    protected EpubPayInfo(Parcel parcel) {
        super(parcel);
        // Any non-zero byte reads as true.
        this.isPaid = parcel.readByte() != 0;
    }
}
