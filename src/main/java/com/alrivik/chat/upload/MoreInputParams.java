package com.alrivik.chat.upload;

import androidx.annotation.Nullable;

/**
 * How a batch of files picked outside the input bar (the "more input" of a capture) is sent: how
 * many files it holds, the word tag of the query, the send mode ("direct_send" sends at once) and
 * the info of where the files came from.
 */
public class MoreInputParams {

    private final int count;
    @Nullable
    private String wordTag;
    @Nullable
    private String sendMode;
    @Nullable
    private String sourceInfo;

    public MoreInputParams(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Nullable
    public String getWordTag() {
        return wordTag;
    }

    public void setWordTag(@Nullable String wordTag) {
        this.wordTag = wordTag;
    }

    @Nullable
    public String getSendMode() {
        return sendMode;
    }

    public void setSendMode(@Nullable String sendMode) {
        this.sendMode = sendMode;
    }

    @Nullable
    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(@Nullable String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /** Whether the files are sent at once, without waiting in the input bar. */
    public boolean isDirectSend() {
        return "direct_send".equals(sendMode);
    }
}
