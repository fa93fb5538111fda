/*
 * Contract, extending CloudDriveFileApi, for storing and reading subtitle data, each method taking
 * a string as its first argument: subtitle id lists, bindings, imported and recommended subtitles,
 * history records and subtitle URLs.
 */
package subtitle2;

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveFileApi;
import com.bririlin.kmp.kmp_clouddrive.video.model.RecommendSubtitleData;
import stats.ItemStatsTracker;
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryListData;
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData;
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleHistoryRecord;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SubtitleApi extends CloudDriveFileApi {
    void addSubtitleIds(@NotNull String str, @NotNull List<String> list);

    void bindSubtitle(@NotNull String str, @NotNull String str2);

    /**
     * The three history-record methods are the only ones whose first argument may be null; every
     * other method requires a non-null first argument.
     */
    void clearHistoryRecord(@Nullable String str);

    /**
     * The four getters may return null, so callers must handle an absent record, recommendation,
     * URL or import history.
     */
    @Nullable
    SubtitleHistoryRecord getHistoryRecord(@Nullable String str);

    @Nullable
    ItemStatsTracker.RecommendSubtitles getRecommendSubtitles(@NotNull String str);

    @Nullable
    String getSubtitleUrl(@NotNull String str);

    @Nullable
    UserImportSubtitleHistoryListData getUserImportHistory(@NotNull String str);

    void replaceImportedSubtitles(@NotNull String str, @NotNull List<VideoImportSubtitleData> list);

    void saveHistoryRecord(@Nullable String str, @NotNull SubtitleHistoryRecord subtitleHistoryRecord);

    void saveImportedSubtitles(@NotNull String str, @NotNull List<VideoImportSubtitleData> list);

    void saveRecommendSubtitle(@NotNull String str, @NotNull RecommendSubtitleData recommendSubtitleData);

    /**
     * Only the middle argument may be null here.
     */
    void updateSubtitle(@NotNull String str, @Nullable String str2, @NotNull String str3);

    void deleteSubtitles(@NotNull String str, @NotNull List<String> list);
}
