/*
 * Stand-in for the RMB push channel SDK's message (com.uc.base.net.rmbsdk), which no public
 * registry serves: the channel it came on, its sequence id and its text payload.
 */
package com.uc.base.net.rmbsdk;

public class RmbMessageData {
    private final String mChannelId;
    private final long mSequenceId;
    private final String mData;

    public RmbMessageData(String channelId, long sequenceId, String data) {
        mChannelId = channelId;
        mSequenceId = sequenceId;
        mData = data;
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
}
