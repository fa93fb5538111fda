package livebiz;

import android.text.TextUtils;

import com.alrivik.feature.evvevel.config.LiveConfig;


/**
 * What a live room needs to start: the configuration of its business and the message channels
 * of the interaction service (the business id: the tree names no remote key for the channels).
 */
public final class LiveConfigProvider {

    private LiveConfigProvider() {
    }

    /** The configuration of a business; a null id means the app's own business. */
    public static LiveConfig getLiveConfig(String bizId) {
        return LiveBizConfig.getLiveConfig(bizId == null ? LiveBizConfig.getBizId() : bizId);
    }

    /** The channel the room's interaction messages go through. */
    public static String getInteractChannelId() {
        String id = "";
        return TextUtils.isEmpty(id) ? LiveBizConfig.getBizId() : id;
    }

    /** The channel the user's own messages go through. */
    public static String getUserChannelId() {
        String id = "";
        return TextUtils.isEmpty(id) ? LiveBizConfig.getBizId() : id;
    }
}
