/*
 * Holds one client and the action to run once joining succeeds, both fixed at construction. Every
 * method, including the getters of the anonymous meta, first checks its class's static ISurgeon
 * hook. When InstrumentAPI.support accepts the method's id, the method returns the hook's result
 * instead of running its own body.
 */
package com.alrivik.feature.livechat;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.live.chat.LiveChat;
import com.uc.base.live.chat.LiveChat.Meta;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.livechat.artc.AISyroRoJoinChannelCallback;

import org.json.JSONObject;

/**
 * Join result for one client. Failure is reported through client.onError as a synthetic meta;
 * success logs the elapsed time and then runs onJoinSuccess.
 */
public class RtcJoinChannelCallback implements AISyroRoJoinChannelCallback {
    /**
     * Ids 1 and 2 on this hook select the success and failure callbacks; the anonymous meta has a
     * separate hook with its own ids.
     */
    private static transient ISurgeon $surgeonFlag;

    final AiLiveChatClient client;
    final Runnable onJoinSuccess;

    /**
     * Package-private; onSuccess must be non-null, since onJoinChannelSuccess runs it without a
     * check.
     */
    RtcJoinChannelCallback(AiLiveChatClient client, Runnable onSuccess) {
        this.client = client;
        onJoinSuccess = onSuccess;
    }

    @Override
    public void onJoinChannelFailure(int errorCode, @NonNull String error) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, errorCode, error});
            return;
        }
        // The meta captures errorCode and error, which is allowed because the parameters are
        // effectively final. getStatus returns the code and getMessage the text. getTime returns
        // 0, getData null, and the id, type and session fields are empty.
        LiveChat.Meta meta = new LiveChat.Meta() {
            // A separate hook for the anonymous class; its ids 1 to 7 select the seven getters,
            // independent of the outer ids.
            private static transient ISurgeon $surgeonFlag;

            @Override
            public String getId() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
                }
                return "";
            }

            @Override
            public String getType() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
                }
                return "";
            }

            @Override
            public String getSessionId() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
                }
                return "";
            }

            @Override
            public long getTime() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    return (Long) surgeon.surgeon$dispatch("4", new Object[]{this});
                }
                return 0;
            }

            @Override
            public int getStatus() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "5")) {
                    return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
                }
                return errorCode;
            }

            @Override
            public String getMessage() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "6")) {
                    return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
                }
                return error;
            }

            @Override
            public JSONObject getData() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "7")) {
                    return (JSONObject) surgeon.surgeon$dispatch("7", new Object[]{this});
                }
                return null;
            }
        };
        // The synthetic meta goes straight to client.onError; nothing else runs after it here.
        client.onError(meta);
    }

    @Override
    public void onJoinChannelSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The join start is read from the client; e.g. a start of 10000 and a now of 10450 log
        // cost=450 ms, and the log line comes before the action runs.
        long cost = System.currentTimeMillis() - AiLiveChatClient.getJoinStartTime(client);
        ULog.i("AiLiveChatClient", "onJoinChannelSuccess cost=" + cost);
        onJoinSuccess.run();
    }
}
