package com.alrivik.feature.audio.engine;

import java.util.Map;

/**
 * One audio item handed to the player: where it is played from, its title (shown in the
 * notification), its player type (2 = TTS, 3 = Apollo), its reader type (1 = novel TTS) and the
 * stat parameters sent with its events.
 */
public class AudioPlayBean {

    private final int mType;
    private final String mTitle;
    private final String mUrl;
    private int mReaderType;
    private Map<String, String> mStatData;

    public AudioPlayBean(int type, String title, String url) {
        mType = type;
        mTitle = title;
        mUrl = url;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getReaderType() {
        return mReaderType;
    }

    public void setReaderType(int readerType) {
        mReaderType = readerType;
    }

    public Map<String, String> getStatData() {
        return mStatData;
    }

    public void setStatData(Map<String, String> statData) {
        mStatData = statData;
    }

    @Override
    public String toString() {
        return "AudioPlayBean{type=" + mType + ", title=" + mTitle + ", url=" + mUrl + ", readerType=" + mReaderType + "}";
    }
}
