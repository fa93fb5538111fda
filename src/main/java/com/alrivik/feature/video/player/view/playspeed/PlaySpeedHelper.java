/*
 * Converts playback speeds to integer levels counted in tenths above the minimum speed, and back.
 * Stepping is capped at a ceiling from UrlUtils.getMaxPlaySpeed(), limited to MAX_SPEED. It also
 * tells preset speeds from custom ones and reads a CMS flag for paid speeds.
 */
package com.alrivik.feature.video.player.view.playspeed;

import com.alrivik.feature.video.player.PlaySpeedConfig;

import urlutil.UrlUtils;

import cms.CmsConfig;

public class PlaySpeedHelper {
    // 等级 = 倍速*10 - 最小倍速*10，最小等级为0
    public static final int DEFAULT_LEVEL = 0;
    private static final int levelOffset;

    static {
        // Minimum speed in tenths, shared by both conversions; for example, a 0.5x minimum would
        // give 5.
        levelOffset = (int) (PlaySpeedConfig.MIN_SPEED.getSpeed() * 10);
    }

    public static PlaySpeedConfig getDefaultSpeed() {
        float maxSpeed = UrlUtils.getMaxPlaySpeed();
        PlaySpeedConfig cloudSpeed = new PlaySpeedConfig(maxSpeed);
        // Uses the shared MAX_SPEED instance once the cloud value reaches it, otherwise wraps the
        // cloud value.
        return maxSpeed >= PlaySpeedConfig.MAX_SPEED.getSpeed() ? PlaySpeedConfig.MAX_SPEED : cloudSpeed;
    }

    public static PlaySpeedConfig stepSpeed(PlaySpeedConfig current, boolean isUp) {
        int currentLevel = levelFromSpeed(current.getSpeed());
        if (isUp) currentLevel++;
        else currentLevel--;
        // Clamps to 0 through getMaxLevel(), so stepping past either end stays at that end.
        int i = Math.max(0, Math.min(getMaxLevel(), currentLevel));
        return speedFromLevel(i);
    }

    public static PlaySpeedConfig speedFromLevel(int index) {
        return new PlaySpeedConfig((index + levelOffset) / 10f);
    }

    public static int levelFromSpeed(float speed) {
        // The int cast truncates, so a speed between tenths maps to the lower level.
        return (int) (speed * 10 - levelOffset);
    }

    public static int getMaxLevel() {
        return (int) (getDefaultSpeed().getSpeed() * 10 - levelOffset);
    }

    public static boolean isCustomSpeed(PlaySpeedConfig speed) {
        PlaySpeedConfig[] payments = new PlaySpeedConfig[]{
                PlaySpeedConfig.MIN_SPEED,
                PlaySpeedConfig.SPEED_PRESET_1, PlaySpeedConfig.SPEED_PRESET_2, PlaySpeedConfig.SPEED_PRESET_3,
                PlaySpeedConfig.SPEED_PRESET_4, PlaySpeedConfig.SPEED_PRESET_5, PlaySpeedConfig.SPEED_PRESET_6
        };
        boolean isCustom = true;
        for (PlaySpeedConfig item : payments) {
            // Exact float comparison, so only speeds matching a preset's value count as
            // non-custom.
            if (item.getSpeed() == speed.getSpeed()) {
                isCustom = false;
                break;
            }
        }
        return isCustom;
    }

    public static boolean isPaymentEnabled() {
        return CmsConfig.getBoolean("play_speed_payment_enable", false);
    }

    // 倍速的埋点统计
    public static class SpeedStat {
        public PlaySpeedConfig initialSpeed;
        public PlaySpeedConfig currentSpeed;
        public String source;
    }
}
