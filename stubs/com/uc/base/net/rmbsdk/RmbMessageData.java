/*
 * Stand-in for the RMB push channel SDK's message (com.uc.base.net.rmbsdk), which no public
 * registry serves: the channel it came on, its sequence id, its text payload and the id of the
 * push that carried it (null when the channel gives none).
 */
package com.uc.base.net.rmbsdk;

public class RmbMessageData {
    private final String mChannelId;
    private final long mSequenceId;
    private final String mData;
    private final String mPushId;

    public RmbMessageData(String channelId, long sequenceId, String data) {
        this(channelId, sequenceId, data, null);
    }

    public RmbMessageData(String channelId, long sequenceId, String data, String pushId) {
        mChannelId = channelId;
        mSequenceId = sequenceId;
        mData = data;
        mPushId = pushId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public long getSequenceId() {
        return mSequenceId;
    }

    public String getData() {
        return mData;
    }

    public String getPushId() {
        return mPushId;
    }
}
