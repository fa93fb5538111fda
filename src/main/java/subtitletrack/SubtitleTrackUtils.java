package subtitletrack;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.MelvaLor.Apollo.MediaPlayer;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle tracks embedded in a video stream, as the player's subtitle entries. A track that
 * is neither audio nor video and whose codec is a text or subtitle format counts as a subtitle.
 */
public final class SubtitleTrackUtils {

    private SubtitleTrackUtils() {
    }

    /** Whether the core can select the stream's tracks (the same select feature audio tracks use). */
    public static boolean isEnabled() {
        return TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.select_audio"));
    }

    /** The embedded subtitles of the stream; a new list, empty when there is no metadata. */
    @NonNull
    public static List<VideoSubtitleInfo> getSubtitles(@Nullable ApolloMetaData metaData) {
        List<VideoSubtitleInfo> subtitles = new ArrayList<>();
        if (metaData == null) {
            return subtitles;
        }
        for (ApolloMetaData.TrackInfo track : metaData.trackList) {
            if (track == null || track.isAudio() || track.isVideo() || !isSubtitleCodec(track.codecName)) {
                continue;
            }
            VideoSubtitleInfo subtitle = new VideoSubtitleInfo();
            subtitle.subtitleType = VideoSubtitleInfo.TYPE_EMBEDDED;
            subtitle.index = track.index;
            subtitles.add(subtitle);
        }
        return subtitles;
    }

    /** The entry with the given track index, or null. */
    @Nullable
    public static VideoSubtitleInfo findByIndex(@Nullable List<VideoSubtitleInfo> subtitles, int index) {
        if (subtitles == null) {
            return null;
        }
        for (VideoSubtitleInfo subtitle : subtitles) {
            if (subtitle != null && subtitle.index == index) {
                return subtitle;
            }
        }
        return null;
    }

    /**
     * A short text for stats: the kind and what identifies the entry, for example "embedded_3",
     * "cloud_<fid>" or "local_<file name>".
     */
    @NonNull
    public static String describe(@NonNull VideoSubtitleInfo subtitle) {
        switch (subtitle.subtitleType) {
            case VideoSubtitleInfo.TYPE_EMBEDDED:
                return "embedded_" + subtitle.index;
            case VideoSubtitleInfo.TYPE_LOCAL:
                return "local_" + (subtitle.filePath != null ? new java.io.File(subtitle.filePath).getName() : "");
            case VideoSubtitleInfo.TYPE_CLOUD:
                return "cloud_" + (subtitle.fid != null ? subtitle.fid : "");
            case VideoSubtitleInfo.TYPE_AI:
                return "ai";
            default:
                return "unknown";
        }
    }

    private static boolean isSubtitleCodec(String codec) {
        if (TextUtils.isEmpty(codec)) {
            return false;
        }
        String name = codec.toLowerCase();
        // "text/vtt", "application/x-subrip", "subrip", "ass", "mov_text", "hdmv_pgs_subtitle" ...
        return name.startsWith("text/") || name.contains("subrip") || name.contains("subtitle") || name.contains("ass")
                || name.contains("ssa") || name.contains("mov_text") || name.contains("webvtt") || name.contains("ttml");
    }
}
