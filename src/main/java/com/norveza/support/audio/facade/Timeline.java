/*
 * Carries one text-to-audio alignment across a Parcel as four ints: writeToParcel writes them, and
 * CREATOR rebuilds them in the same order through the protected constructor. PlayerItem uses this
 * CREATOR to rebuild its timeline list.
 */
package com.norveza.support.audio.facade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Aligns a stretch of chapter text with a stretch of recorded audio: the text runs from textStart
 * to textEnd, the audio from audioStart to audioEnd.
 */
public class Timeline implements Parcelable {
    private int textStart;
    private int textEnd;
    private int audioStart;
    private int audioEnd;

    /**
     * Leaves all four bounds at 0 until the setters fill them.
     */
    public Timeline() {
    }

    /**
     * The reads must follow the write order: textStart, textEnd, audioStart, audioEnd. All four
     * are ints, so a reordering would not fail; it would silently swap text and audio bounds.
     */
    protected Timeline(Parcel in) {
        textStart = in.readInt();
        textEnd = in.readInt();
        audioStart = in.readInt();
        audioEnd = in.readInt();
    }

    public static final Creator<Timeline> CREATOR = new Creator<Timeline>() {
        @Override
        public Timeline createFromParcel(Parcel in) {
            return new Timeline(in);
        }

        @Override
        public Timeline[] newArray(int size) {
            return new Timeline[size];
        }
    };

    public int getTextStart() {
        return textStart;
    }

    public void setTextStart(int textStart) {
        this.textStart = textStart;
    }

    public int getTextEnd() {
        return textEnd;
    }

    public void setTextEnd(int textEnd) {
        this.textEnd = textEnd;
    }

    public int getAudioStart() {
        return audioStart;
    }

    public void setAudioStart(int audioStart) {
        this.audioStart = audioStart;
    }

    public int getAudioEnd() {
        return audioEnd;
    }

    public void setAudioEnd(int audioEnd) {
        this.audioEnd = audioEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(textStart);
        dest.writeInt(textEnd);
        dest.writeInt(audioStart);
        dest.writeInt(audioEnd);
    }
}
