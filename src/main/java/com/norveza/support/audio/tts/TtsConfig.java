/*
 * Hands the speech engine settings to the audio service: writeToParcel writes each field in one
 * fixed order, and CREATOR reads them back in that order through the protected constructor. The
 * onlineTts flag travels as an int. The library path list travels as a string list, and its setter
 * copies the caller's list.
 */
package com.norveza.support.audio.tts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the speech engine for one book: which engine class to load, its voice model and
 * the path of the voice data, the local engine libraries, whether the online voice is used (and
 * which offline voice it falls back to), and the engine's credentials. Parcelable, as it is
 * handed to the audio service.
 */
public class TtsConfig implements Parcelable {
    private String ttsClassName;
    private String model;
    private String speakPath;
    private List<String> soLocalPathList;
    private boolean onlineTts;
    private String degradeOfflineSpeaker;
    private String appId;
    private String apiKey;
    private String apiSecret;

    public TtsConfig() {
    }

    /**
     * The reads must match the write order exactly: three strings, a string list, an int for the
     * flag, then four strings. Most fields are strings, so a reordering would not fail; it would
     * silently shift values, for example putting the appId into apiKey.
     */
    protected TtsConfig(Parcel in) {
        ttsClassName = in.readString();
        model = in.readString();
        speakPath = in.readString();
        // Pairs with writeStringList in writeToParcel; the two calls must stay in the same place
        // in both methods.
        soLocalPathList = in.createStringArrayList();
        // Only 1 reads as true, and any other int reads as false. writeToParcel only ever writes 1
        // or 0.
        onlineTts = in.readInt() == 1;
        degradeOfflineSpeaker = in.readString();
        appId = in.readString();
        apiKey = in.readString();
        apiSecret = in.readString();
    }

    public static final Creator<TtsConfig> CREATOR = new Creator<TtsConfig>() {
        @Override
        public TtsConfig createFromParcel(Parcel in) {
            return new TtsConfig(in);
        }

        @Override
        public TtsConfig[] newArray(int size) {
            return new TtsConfig[size];
        }
    };

    public String getTtsClassName() {
        return ttsClassName;
    }

    public void setTtsClassName(String ttsClassName) {
        this.ttsClassName = ttsClassName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSpeakPath() {
        return speakPath;
    }

    public void setSpeakPath(String speakPath) {
        this.speakPath = speakPath;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this config.
     */
    public List<String> getSoLocalPathList() {
        return soLocalPathList;
    }

    public void setSoLocalPathList(List<String> soLocalPathList) {
        // Copies the caller's list, so later changes to that list do not alter this config; null
        // stays null.
        this.soLocalPathList = soLocalPathList != null ? new ArrayList<>(soLocalPathList) : null;
    }

    public boolean isOnlineTts() {
        return onlineTts;
    }

    public void setOnlineTts(boolean onlineTts) {
        this.onlineTts = onlineTts;
    }

    public String getDegradeOfflineSpeaker() {
        return degradeOfflineSpeaker;
    }

    public void setDegradeOfflineSpeaker(String degradeOfflineSpeaker) {
        this.degradeOfflineSpeaker = degradeOfflineSpeaker;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ttsClassName);
        dest.writeString(model);
        dest.writeString(speakPath);
        dest.writeStringList(soLocalPathList);
        // true becomes 1 and false becomes 0, matching the == 1 test in the Parcel constructor.
        dest.writeInt(onlineTts ? 1 : 0);
        dest.writeString(degradeOfflineSpeaker);
        dest.writeString(appId);
        dest.writeString(apiKey);
        dest.writeString(apiSecret);
    }
}
