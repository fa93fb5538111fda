package com.alrivik.feature.video.player;

import android.graphics.drawable.Drawable;

/**
 * A play speed of the video player (1.0 is normal speed), with the preset speeds of the speed
 * panel, the long-press speed levels and the limits of the speed range. It is a
 * {@link PlaybackSpeed}, so both names stand for the same speed values; compare with isSameSpeed.
 */
public class PlaySpeedConfig extends PlaybackSpeed {

    private static final float NORMAL_SPEED = 1.0f;

    /** The slowest speed the player plays at. */
    public static final PlaySpeedConfig MIN_SPEED = new PlaySpeedConfig(0.5f);
    public static final PlaySpeedConfig MIN = MIN_SPEED;
    public static final PlaySpeedConfig MIN_LEVEL = MIN_SPEED;
    public static final PlaySpeedConfig MIN_SPEED_CONFIG = MIN_SPEED;
    /** The fastest speed the player offers when the cloud allows more. */
    public static final PlaySpeedConfig MAX_SPEED = new PlaySpeedConfig(3.0f);

    /** The presets of the speed panel, after {@link #MIN_SPEED}. */
    public static final PlaySpeedConfig SPEED_PRESET_1 = new PlaySpeedConfig(0.75f);
    public static final PlaySpeedConfig SPEED_PRESET_2 = new PlaySpeedConfig(1.0f);
    public static final PlaySpeedConfig SPEED_PRESET_3 = new PlaySpeedConfig(1.25f);
    public static final PlaySpeedConfig SPEED_PRESET_4 = new PlaySpeedConfig(1.5f);
    public static final PlaySpeedConfig SPEED_PRESET_5 = new PlaySpeedConfig(2.0f);
    public static final PlaySpeedConfig SPEED_PRESET_6 = new PlaySpeedConfig(3.0f);

    /** The long-press speed levels: level n plays at n halves of normal speed. */
    public static final PlaySpeedConfig SPEED_LEVEL_2 = new PlaySpeedConfig(1.0f);
    public static final PlaySpeedConfig SPEED_LEVEL_3 = new PlaySpeedConfig(1.5f);
    public static final PlaySpeedConfig SPEED_LEVEL_4 = new PlaySpeedConfig(2.0f);
    public static final PlaySpeedConfig SPEED_LEVEL_6 = new PlaySpeedConfig(3.0f);
    public static final PlaySpeedConfig SPEED_LEVEL_8 = new PlaySpeedConfig(4.0f);
    public static final PlaySpeedConfig SPEED_LEVEL_9 = new PlaySpeedConfig(4.5f);
    public static final PlaySpeedConfig SPEED_LEVEL_10 = new PlaySpeedConfig(5.0f);

    /** The long-press speed used when the configured one is below {@link #MIN_CONFIG_SPEED}. */
    public static final PlaySpeedConfig DEFAULT_LONG_PRESS_SPEED = SPEED_LEVEL_4;
    /** The lowest configured long-press speed that is honoured. */
    public static final PlaySpeedConfig MIN_CONFIG_SPEED = SPEED_LEVEL_3;

    /** Normal speed; also answers the range limits. */
    public static final PlaySpeedConfig instance = new PlaySpeedConfig(NORMAL_SPEED);

    public PlaySpeedConfig(float speed) {
        super(speed);
    }

    public static float normalSpeedValue() {
        return NORMAL_SPEED;
    }

    public float defaultSpeedValue() {
        return NORMAL_SPEED;
    }

    public float getValue() {
        return getSpeed();
    }

    /** The highest rate this configuration allows: its own speed. */
    public float getMaxRate() {
        return getSpeed();
    }

    /** The lowest rate the player plays at. */
    public float getMinRate() {
        return MIN_SPEED.getSpeed();
    }

    public float getMinSpeed() {
        return MIN_SPEED.getSpeed();
    }

    /** The icon of the speed: its digits over the speed badge. */
    public Drawable getIcon() {
        return createIconDrawable();
    }

    @Override
    public String toString() {
        return getSpeedText() + "x";
    }
}
