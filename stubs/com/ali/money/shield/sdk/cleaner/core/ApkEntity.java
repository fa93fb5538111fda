// Stand-in for the app-safety scan SDK (com.ali.money.shield), which no public registry serves: the
// scanned package entry that its verify callback carries across processes.
package com.ali.money.shield.sdk.cleaner.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ApkEntity implements Parcelable {
    public String packageName;
    public String path;
    public int riskLevel;

    public ApkEntity() {
    }

    protected ApkEntity(Parcel in) {
        packageName = in.readString();
        path = in.readString();
        riskLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeInt(riskLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApkEntity> CREATOR = new Creator<ApkEntity>() {
        @Override
        public ApkEntity createFromParcel(Parcel in) {
            return new ApkEntity(in);
        }

        @Override
        public ApkEntity[] newArray(int size) {
            return new ApkEntity[size];
        }
    };
}
