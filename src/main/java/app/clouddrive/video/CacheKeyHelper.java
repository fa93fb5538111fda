package app.clouddrive.video;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.resolution.ResolutionManager;
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate;
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings;

import java.util.HashMap;
import java.util.Map;

import urlutil.UrlUtils;

/**
 * What the cloud-drive video player asks of the host around a play: the cache key of a play URL
 * (from the video service), the player engine's feature switches, the user's membership (from
 * {@link MemberModel}), the common and extra stat parameters, and the text of the resolution
 * switch tip. Reached as {@link #instance} (or {@link #INSTANCE}); the key and switch look-ups are
 * static too.
 */
public final class CacheKeyHelper {

    public static final CacheKeyHelper INSTANCE = new CacheKeyHelper();
    public static final CacheKeyHelper instance = INSTANCE;

    /** The feature switch of the engine's Dolby Vision rendering. */
    private static final String KEY_DOLBY_VISION_RENDER = "ro.global.feature.dolby_vision_compat";

    private volatile String secretAuth = "";

    private CacheKeyHelper() {
    }

    // ---------------------------------------------------------------- cache keys and switches

    /** The player cache key of the URL, as the video service builds it; "" for no URL. */
    public static String buildCacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String key = VideoServiceDelegate.INSTANCE.getCacheKey(url);
        return key != null ? key : "";
    }

    public static String key(String url) {
        return buildCacheKey(url);
    }

    /** Whether the player engine reports the feature (its global option is "1"). */
    public static boolean isEnabled(String key) {
        return !TextUtils.isEmpty(key) && UrlUtils.isEnabled(key);
    }

    /** Whether the engine renders Dolby Vision for local videos. */
    public static boolean isDolbyRenderEnabled() {
        return isEnabled(KEY_DOLBY_VISION_RENDER);
    }

    public boolean getBoolean(String key) {
        return isEnabled(key);
    }

    /** Whether the play-speed entry is highlighted (the player's global setting). */
    public boolean isHighlightEnabled() {
        return PlayerGlobalSettings.INSTANCE.isHighlightEnabled();
    }

    // ---------------------------------------------------------------- membership

    public boolean isMember() {
        return MemberModel.getInstance().isMember();
    }

    public boolean isVip() {
        return MemberModel.getInstance().isVip();
    }

    public boolean isSVip() {
        return MemberModel.getInstance().isSVip();
    }

    /** AI Dolby is open to super-VIP members; others are offered the purchase. */
    public boolean isAiDolbyOpen() {
        return isSVip();
    }

    /** The member type the stats report; "" when unknown. */
    public String getUserType() {
        String type = MemberModel.getInstance().getMemberType();
        return type != null ? type : "";
    }

    // ---------------------------------------------------------------- stat parameters and texts

    /** The common stat parameters of the video service (a copy). */
    public Map<String, String> getBaseParams() {
        Map<String, String> params = VideoServiceDelegate.INSTANCE.getCommonParams();
        return params != null ? new HashMap<>(params) : new HashMap<>();
    }

    /** The extra stat parameters of the video service (a copy). */
    public Map<String, String> getExtraParams() {
        Map<String, String> params = VideoServiceDelegate.INSTANCE.getExtras();
        return params != null ? new HashMap<>(params) : new HashMap<>();
    }

    /** The secret-space auth that requests carry in a header; "" while none is set. */
    public String getSecretAuth() {
        return secretAuth;
    }

    public void setSecretAuth(String auth) {
        secretAuth = auth != null ? auth : "";
    }

    /** The tip shown after switching to the resolution. */
    public String getTipText(boolean quality, Resolution resolution) {
        String name = resolution != null ? resolution.getName() : null;
        return ResolutionManager.getInstance().getSwitchTips(quality, name);
    }
}
