/*
 * Builds the string-valued audio statistics for a playback. It reports the total track count, the
 * number of tracks whose title and language are both bad names, and the current track's display
 * name, or "" when there is none.
 */
package app.audio.track;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.video.audiotrack.VideoAudioTrackInfo;

public class AudioTrackStatsReporter {

  @NonNull
  public static Map<String, String> buildStatsMap(@NonNull PlayerCallBackData data) {
    Map<String, String> statsMap = new HashMap<>();
    List<VideoAudioTrackInfo> audioTrackInfos = data.getAudioTrackList();
    VideoAudioTrackInfo currentAudioTrack = data.getCurrentAudioTrack();
    int errorNameNum = 0;
    // Expects a non-null list with non-null entries. A track with title "und" but a good language
    // is not counted, because both fields must fail.
    for (VideoAudioTrackInfo track : audioTrackInfos) {
      if (AudioTrackHelper.isErrorName(track.title) && AudioTrackHelper.isErrorName(track.language)) {
        errorNameNum++;
      }
    }
    statsMap.put("language_total_num", String.valueOf(audioTrackInfos.size()));
    statsMap.put("language_name_error_num", String.valueOf(errorNameNum));
    statsMap.put("default_language_name", currentAudioTrack != null ? AudioTrackHelper.getTrackDisplayName(currentAudioTrack) : "");
    return statsMap;
  }
}
