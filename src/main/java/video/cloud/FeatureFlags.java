/*
 * Supplies an on/off state and an integer limit, each chosen by an isAudio flag.
 */
package video.cloud;

/**
 * 功能开关与限制信息提供器。
 */
public interface FeatureFlags {
    boolean isEnabled(boolean isAudio);

    int getLimit(boolean isAudio);
}
