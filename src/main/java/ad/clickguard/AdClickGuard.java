/*
 * Decides whether banner, feed and video ad clicks are still inside a cooldown window and whether
 * an insert ad may be shown, keeping all state in static fields. Last-click times are read lazily
 * from shared preferences, under a key that ends with the current user id. Cooldown lengths and
 * height limits are read lazily from ConfigReader and kept until clearCache drops them. The video
 * cooldown, the switch and the insert gap come only from applyAntiMistouch, so shouldInsertAd
 * returns false until that call turns the switch on. The remain-seconds getters return null until
 * the matching in-cooldown check or setter has filled both of their values.
 */
package ad.clickguard;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.uc.application.novel.readerbusiness.opera.trial.QuarkReadPageAdInsertEntry;

import app.config3.ConfigReader;
import locator.ServiceLocator;

/**
 * AdClickGuard
 *
 * Click cooldowns and mis-touch protection for ads.
 */
public class AdClickGuard {

    // ============== Banner / Feed ==============
    private static Long bannerLastClickTime;
    /**
     * Like the banner time, this is null until its in-cooldown check loads it from preferences.
     * After a reset it is 0, which leaves the gap to now far larger than any ordinary cooldown.
     */
    private static Long feedLastClickTime;

    private static Long bannerCooldownMs;   // DyClickCoolDownSec * 1000
    private static Long feedCooldownMs;     // DyClickCoolDownSec * 1000

    /**
     * Null until the first call to the matching getter; clearCache sets both back to null, so the
     * next call reads ConfigReader again.
     */
    private static Integer bannerHeightLimitCache;
    private static Integer insertHeightLimitCache;

    // ============== Anti Mis-touch (insert) ==============
    private static QuarkReadPageAdInsertEntry.AdAntiMistouch antiMistouchConfig;
    /**
     * The switch and gap stay false and 0 until applyAntiMistouch runs; the gap already holds the
     * configured gap plus one.
     */
    private static boolean antiMistouchSwitch;
    private static int antiMistouchGapNum;
    /**
     * Null until isVideoInCooldown loads it or recordVideoClick sets it.
     */
    private static Long videoLastClickTime;
    /**
     * Null until applyAntiMistouch runs; isVideoInCooldown treats null as a cooldown of zero
     * length.
     */
    private static Long antiMistouchCooldownMs;
    /**
     * Raised by incrementInsertCounter and tested modulo the gap in shouldInsertAd; nothing shown
     * here resets it.
     */
    private static int insertCounter;

    // ============== Public API ==============

    // ---------- Banner / Feed reset ----------
    public static void resetBannerClickTime() {
        // Writing 0 both in memory and in preferences keeps the two in step, so a later load of
        // the stored value sees the same reset.
        bannerLastClickTime = 0L;
        SharedPrefsUtil.putLong("default_norveza_sp", "banner_ad_last_click_time_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), 0L);
    }

    public static void resetFeedClickTime() {
        feedLastClickTime = 0L;
        SharedPrefsUtil.putLong("default_norveza_sp", "feed_ad_last_click_time_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), 0L);
    }

    // ---------- Anti Mis-touch getters ----------
    /**
     * Get anti-mistouch gap num (config gap + 1).
     */
    public static int getAntiMistouchGapNum() {
        return antiMistouchGapNum;
    }

    public static boolean isAntiMistouchSwitchOn() {
        return antiMistouchSwitch;
    }

    // ---------- Remain seconds (null if no cooldown / no click loaded) ----------
    /**
     * Banner cooldown remain seconds. Null if cooldown or last click is not loaded.
     * When expired => 0.
     */
    public static Long getBannerCooldownRemainSec() {
        // isBannerInCooldown fills both values, so before that call there is nothing to measure
        // from.
        if (bannerCooldownMs == null || bannerLastClickTime == null) return null;
        // Example: with a click at t, a cooldown of 180000 ms and now at t + 60500, remain is
        // 119500 ms, returned as 119 because the division truncates.
        long remain = bannerLastClickTime + bannerCooldownMs - System.currentTimeMillis();
        if (remain < 0) remain = 0;
        // A click time later than now makes remain larger than the whole cooldown; that case is
        // reported as 0.
        if (remain > bannerCooldownMs) remain = 0;
        return remain / 1000L;
    }

    /**
     * Feed cooldown remain seconds. Null if cooldown or last click is not loaded.
     * When expired => 0.
     */
    public static Long getFeedCooldownRemainSec() {
        // Same computation as the banner getter, applied to the feed fields.
        if (feedCooldownMs == null || feedLastClickTime == null) return null;
        long remain = feedLastClickTime + feedCooldownMs - System.currentTimeMillis();
        if (remain < 0) remain = 0;
        if (remain > feedCooldownMs) remain = 0;
        return remain / 1000L;
    }

    // ---------- Height limit getters ----------
    public static int getBannerHeightLimit() {
        if (bannerHeightLimitCache == null) {
            // Defaults to 0 when the key is absent.
            bannerHeightLimitCache = ConfigReader.getInt("BannerDyClickHeightLimit", 0);
        }
        return bannerHeightLimitCache;
    }

    public static int getInsertHeightLimit() {
        if (insertHeightLimitCache == null) {
            insertHeightLimitCache = ConfigReader.getInt("novelInsertDyClickHeightLimit", 0);
        }
        return insertHeightLimitCache;
    }

    public static Long getVideoCooldownRemainSec() {
        // Needs applyAntiMistouch for the cooldown and a load or a record for the click time;
        // otherwise it returns null. The result is clamped as in the banner getter.
        if (antiMistouchCooldownMs == null || videoLastClickTime == null) return null;
        long remain = videoLastClickTime + antiMistouchCooldownMs - System.currentTimeMillis();
        if (remain < 0) remain = 0;
        if (remain > antiMistouchCooldownMs) remain = 0;
        return remain / 1000L;
    }

    public static void incrementInsertCounter() {
        insertCounter++;
    }

    public static boolean isBannerInCooldown() {
        if (bannerLastClickTime == null) {
            // Loaded only once. A stored default of 0 means no recorded click.
            bannerLastClickTime = SharedPrefsUtil.getLong("default_norveza_sp", "banner_ad_last_click_time_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), 0L);
        }
        // The absolute gap treats a stored time in the future the same as one in the past.
        long k = Math.abs(bannerLastClickTime - System.currentTimeMillis());
        if (bannerCooldownMs == null) {
            // Example: with no config value, the default of 180 s gives 180000 ms; the click
            // counts as in cooldown while the gap is at most that, inclusive.
            bannerCooldownMs = ConfigReader.getLong("DyClickCoolDownSec", 180L) * 1000L;
        }
        return k <= bannerCooldownMs;
    }

    public static boolean isFeedInCooldown() {
        if (feedLastClickTime == null) {
            feedLastClickTime = SharedPrefsUtil.getLong("default_norveza_sp", "feed_ad_last_click_time_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), 0L);
        }
        long k = Math.abs(feedLastClickTime - System.currentTimeMillis());
        if (feedCooldownMs == null) {
            // Banner and feed read the same DyClickCoolDownSec key, so they get equal cooldowns
            // unless the config changes between their first reads.
            feedCooldownMs = ConfigReader.getLong("DyClickCoolDownSec", 180L) * 1000L;
        }
        return k <= feedCooldownMs;
    }

    public static boolean isVideoInCooldown() {
        if (videoLastClickTime == null) {
            videoLastClickTime = SharedPrefsUtil.getLong("default_norveza_sp", "video_ad_last_click_time_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), 0L);
        }
        long k = Math.abs(videoLastClickTime - System.currentTimeMillis());
        final Long videoAdCd = antiMistouchCooldownMs;
        // Without applyAntiMistouch the cooldown is 0, so only a gap of exactly 0 ms counts as in
        // cooldown.
        return k <= (videoAdCd != null ? videoAdCd : 0);
    }

    /**
     * Drops the config-derived banner and feed cooldowns and the height limits. Last-click times,
     * the video cooldown and the anti-mistouch settings stay as they are.
     */
    public static void clearCache() {
        // banner / feed
        bannerCooldownMs = null;
        feedCooldownMs = null;

        // height limit cache
        insertHeightLimitCache = null;
        bannerHeightLimitCache = null;
    }

    public static void applyAntiMistouch(QuarkReadPageAdInsertEntry.AdAntiMistouch adAntiMistouch) {
        // A null argument leaves any earlier settings in place.
        if (adAntiMistouch == null) {
            return;
        }
        antiMistouchConfig = adAntiMistouch;
        // Example: a config cooldown value of 30 and a gap of 2 give 30000 ms and a stored gap of
        // 3.
        antiMistouchCooldownMs = 1000L * antiMistouchConfig.getAdAntiMistouchCooldown();
        antiMistouchSwitch = antiMistouchConfig.getAdAntiMistouchSwitch();
        antiMistouchGapNum = antiMistouchConfig.getAdAntiMistouchGapNum() + 1;
    }

    public static void recordVideoClick() {
        // The in-memory time is set before persisting, so isVideoInCooldown sees it at once
        // without reading preferences.
        videoLastClickTime = System.currentTimeMillis();
        String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
        SharedPrefsUtil.putLong("default_norveza_sp", "video_ad_last_click_time_" + userId, videoLastClickTime);
    }

    public static boolean shouldInsertAd() {
        if (!antiMistouchSwitch) {
            return false;
        }
        // A stored gap of 0 or less, which needs a configured gap below 0, skips the counting and
        // leaves only the cooldown check.
        if (antiMistouchGapNum <= 0) {
            return !isVideoInCooldown();
        }

        // Example with a stored gap of 3: counters 0, 3 and 6 qualify, while 1, 2, 4 and 5 do not,
        // and a negative counter never qualifies. A qualifying count still yields false while a
        // video click is inside its cooldown.
        if (insertCounter >= 0 && insertCounter % antiMistouchGapNum == 0) {
            return !isVideoInCooldown();
        }
        return false;
    }
}
