/*
 * Converts between playback speeds and slider levels in 0.1x steps starting at SPEED_0_5, caps the
 * device maximum at SPEED_5, and tells standard speeds from custom ones. The settings panel uses
 * it for button stepping and slider sync, and fills in its SpeedStat record.
 */
package com.alrivik.feature.video.player.view.playspeed;

import deviceconfig.ColorResources;

import com.alrivik.feature.video.player.PlaybackSpeed;

import cms.CmsConfig;

public class PlaySpeedUtils {

    /**
     * initialSpeed is set when the panel opens; speed and source track the last change, with
     * source set to click, touch or slide.
     */
    public static class SpeedStat {
        public PlaybackSpeed initialSpeed;
        public PlaybackSpeed speed;
        public String source;
    }

    /**
     * Device maximums at or above SPEED_5 are capped to it; lower ones are wrapped as they are.
     */
    public static PlaybackSpeed getMaxSpeed() {
        float deviceMaxSpeed = ColorResources.getMaxPlaySpeed();
        PlaybackSpeed maxSpeed = new PlaybackSpeed(deviceMaxSpeed);
        if (deviceMaxSpeed >= PlaybackSpeed.SPEED_5.getSpeed()) {
            maxSpeed = PlaybackSpeed.SPEED_5;
        }
        return maxSpeed;
    }

    public final static int defaultIndex = 0;

    /**
     * 索引 0 对应 SPEED_0_5，按 0.1 递增
     * 例如：索引 0 就是 0.5，索引 1 就是 0.6，索引 2 就是 0.7 依次类推
     * 索引为速度 *10 后减去该偏移
     */
    private static final int indexOffset = (int) (PlaybackSpeed.SPEED_0_5.getSpeed() * 10);

    /**
     * 根据指数获取播放速度，从 0.5 开始，1 表示 0.6，2 表示 0.7, 依次类推
     */
    public static PlaybackSpeed speedFromIndex(int index) {
        // 指数加上偏移后除以 10，就是速度；indexOffset 表示指数0的偏移，相当于0.5
        float speed = (index + indexOffset) / 10f;
        return new PlaybackSpeed(speed);
    }

    /**
     * 根据当前速度反向推断指数，当前速度 0.5，指数就是 0；当前速度 0.6，指数就是 1；当前速度 0.7，指数就是 2
     */
    public static int indexFromSpeed(float speed) {
        return (int) (speed * 10 - indexOffset);
    }

    /**
     * 支持的最大速度对应的指数
     */
    public static int getMaxIndex() {
        // Same formula as indexFromSpeed on the capped maximum, so the slider and the step buttons
        // share one top level.
        return (int) (getMaxSpeed().getSpeed() * 10 - indexOffset);
    }

    /**
     * True when the speed equals none of the seven listed, compared as exact floats.
     */
    public static boolean isCustomSpeed(PlaybackSpeed speed) {
        PlaybackSpeed[] speeds = new PlaybackSpeed[]{
                PlaybackSpeed.SPEED_0_5, PlaybackSpeed.SPEED_0_8, PlaybackSpeed.SPEED_1,
                PlaybackSpeed.SPEED_1_2, PlaybackSpeed.SPEED_1_5, PlaybackSpeed.SPEED_2, PlaybackSpeed.SPEED_2_5
        };
        boolean hasFound = false;
        for (PlaybackSpeed item : speeds) {
            if (item.getSpeed() == speed.getSpeed()) {
                hasFound = true;
                break;
            }
        }
        return !hasFound;
    }

    /**
     * 步进的目标倍数值，转换到滑动条对应的指数值，相邻的指数值相差 1
     * 步进返回的是新的速度值
     * @param speed 当前倍速
     * @param increase true 表示增加，false 表示减少
     */
    public static PlaybackSpeed stepSpeed(PlaybackSpeed speed, boolean increase) {
        // Example: at SPEED_0_5 the index is 0; a decrease gives -1, which clamps back to 0, so
        // the speed stays the same.
        int index = indexFromSpeed(speed.getSpeed());
        index += increase ? 1 : -1;
        index = Math.min(getMaxIndex(), index);
        index = Math.max(0, index);
        speed = PlaySpeedUtils.speedFromIndex(index);
        return speed;
    }

    /**
     * CMS switch, off when the key is absent.
     */
    public static boolean isPaymentEnabled() {
        return CmsConfig.getBoolean("play_speed_payment_enable", false);
    }
}
