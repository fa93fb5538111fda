/*
 * Interface for a store that adds, on top of CloudDriveFileApi, a nullable subtitle setting with
 * getter and setter, plus long values that can be put, read and removed under string keys.
 */
package app.subtitle;

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveFileApi;
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SubtitleStore extends CloudDriveFileApi {
    void setSubtitleSetting(@Nullable SubtitleSettingInfo setting);
    void putLong(@NotNull String key, long value);
    long getLong(@NotNull String key);
    void remove(@NotNull String key);
    @Nullable
    SubtitleSettingInfo getSubtitleSetting();
}
