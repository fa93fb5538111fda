package deviceconfig;

/** What the device can do: the fastest video play speed it keeps up with. */
public final class ColorResources {

    /** The fastest speed of a device with eight cores or more. */
    public static final float MAX_SPEED_HIGH = 3.0f;
    /** The fastest speed of other devices. */
    public static final float MAX_SPEED_DEFAULT = 2.0f;

    private ColorResources() {
    }

    /** The fastest play speed for this device, by its number of CPU cores. */
    public static float getMaxPlaySpeed() {
        return device.CpuCoreCounter.getCoreCount() >= 8 ? MAX_SPEED_HIGH : MAX_SPEED_DEFAULT;
    }

    /** Same as {@link #getMaxPlaySpeed()}. */
    public static float maxPlaySpeed() {
        return getMaxPlaySpeed();
    }

    /** The setting key of the speed a long press plays at (written by the video settings). */
    public static final String KEY_LONG_PRESS_PLAY_SPEED = "video_long_press_play_speed";
    /** The long-press speed when none is set, or the set one is below 1.5x. */
    public static final float DEFAULT_LONG_PRESS_SPEED = 2.0f;
    private static final float MIN_LONG_PRESS_SPEED = 1.5f;

    /** The speed a long press plays at: the user's setting, at most the device's fastest speed. */
    public static com.alrivik.feature.video.player.PlaybackSpeed getLongPressPlaySpeed() {
        float speed = fv2.PreferenceStore.getFloat(KEY_LONG_PRESS_PLAY_SPEED, DEFAULT_LONG_PRESS_SPEED);
        if (speed < MIN_LONG_PRESS_SPEED) {
            speed = DEFAULT_LONG_PRESS_SPEED;
        }
        return new com.alrivik.feature.video.player.PlaybackSpeed(Math.min(speed, getMaxPlaySpeed()));
    }

    /** Same as {@link #getLongPressPlaySpeed()}. */
    public static com.alrivik.feature.video.player.PlaybackSpeed getLongPressSpeed() {
        return getLongPressPlaySpeed();
    }

    /** A boolean system property of the device (e.g. "ro.global.feature.play_speed_10x"); false when unset or unreadable. */
    public static boolean getSystemBoolean(String key) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            return (Boolean) props.getMethod("getBoolean", String.class, boolean.class).invoke(null, key, false);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
    /** The player engine's global option (e.g. "ro.global.video_filters"); null when unset. */
    public static String getString(String key) {
        return com.MelvaLor.Apollo.MediaPlayer.getGlobalOption(key);
    }

    /** Whether the player engine reports the feature (its global option set to "1"). */
    public static boolean isFeatureEnabled(String key) {
        return "1".equals(getString(key));
    }

    /**
     * Whether the player engine lists a video filter of this name (e.g. "VideoEnhanced"): the
     * feature "ro.global.feature.video_filters" is on and the "filters" array of
     * "ro.global.video_filters" holds an entry with that "name". False when unreadable.
     */
    public static boolean hasFilter(String name) {
        if (!isFeatureEnabled("ro.global.feature.video_filters")) {
            return false;
        }
        String catalog = getString("ro.global.video_filters");
        if (catalog == null || catalog.isEmpty()) {
            return false;
        }
        try {
            org.json.JSONArray filters = new org.json.JSONObject(catalog).optJSONArray("filters");
            if (filters == null) {
                return false;
            }
            for (int i = 0; i < filters.length(); i++) {
                org.json.JSONObject filter = filters.optJSONObject(i);
                if (filter != null && name != null && name.equals(filter.optString("name", null))) {
                    return true;
                }
            }
        } catch (org.json.JSONException e) {
            return false;
        }
        return false;
    }

    /** The highest frame rate a player is asked to render at (see {@link #isHighFpsSupported()}). */
    public static final int fpsCap = 60;

    /** Whether the player engine can raise a video's frame rate (its interpolation feature is on). */
    public static boolean isHighFpsSupported() {
        return isFeatureEnabled("ro.global.feature.video_interpolation");
    }

    public static boolean isFeatureSupported(String key) {
        return isFeatureEnabled(key);
    }

    public static boolean getBoolean(String key) {
        return isFeatureEnabled(key);
    }

    public static boolean readSystemProperty(String key) {
        return isFeatureEnabled(key);
    }
}
