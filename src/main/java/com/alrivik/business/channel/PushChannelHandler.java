package com.alrivik.business.channel;

import android.text.TextUtils;
import android.util.Log;

import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the messages of the push sender and event channels. A message is taken once per
 * channel and sequence: repeats (a channel may deliver again after reconnecting) are dropped;
 * each new message is reported with its channel.
 */
public class PushChannelHandler implements RmbMessageListener {

    private static final PushChannelHandler INSTANCE = new PushChannelHandler();

    private final Map<String, Long> mLastSequence = new HashMap<>();

    protected PushChannelHandler() {
    }

    public static PushChannelHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onReceivedData(RmbMessageData data) {
        if (data == null || TextUtils.isEmpty(data.getData())) {
            return;
        }
        String channel = data.getChannelId() == null ? "" : data.getChannelId();
        synchronized (mLastSequence) {
            Long last = mLastSequence.get(channel);
            if (last != null && data.getSequenceId() <= last) {
                return;
            }
            mLastSequence.put(channel, data.getSequenceId());
        }
        onMessage(channel, data.getData());
    }

    /** A new message of the channel. */
    protected void onMessage(String channel, String content) {
        Log.i("PushChannel", channel + " " + content.length());
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", channel);
        com.alrivik.business.stat.StatAgent.onCustomEvent("rmb_channel_message", params);
    }
}
