/*
 * Turns the player's metadata tracks into VideoAudioTrackInfo entries, finds a track by its index,
 * and picks a readable name for a track. A name counts as bad when it is empty or matches any
 * ';'-separated pattern from AudioTrackConfigHelper. The display name falls back from title to
 * language to "Unknown". The track list is only filled when both the player's global option and
 * the CMS entry switch allow audio selection.
 */
package app.audio.track;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.MelvaLor.Apollo.MediaPlayer;

import app.video.audiotrack.VideoAudioTrackInfo;

import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import weakref.CollectionUtils;

// 当前语言数据处理
public class AudioTrackHelper {

  public static List<VideoAudioTrackInfo> getAudioTracks(@Nullable ApolloMetaData metaData) {
    List<VideoAudioTrackInfo> audios = new ArrayList<>();
    // When selection is not supported, callers get an empty list even if the metadata holds audio
    // tracks.
    if (metaData == null || !isAudioSelectSupported()) {
      return audios;
    }
    List<ApolloMetaData.TrackInfo> trackInfoList = metaData.trackList;
    if (CollectionUtils.isEmpty(trackInfoList)) {
      return audios;
    }
    for (ApolloMetaData.TrackInfo info : trackInfoList) {
      if (info == null || !info.isAudio()) {
        continue;
      }
      // Only non-null tracks reporting isAudio() become entries, and they keep the metadata order
      // and index.
      VideoAudioTrackInfo audioTrackInfo = new VideoAudioTrackInfo();
      audioTrackInfo.index = info.index;
      audioTrackInfo.title = info.title;
      audioTrackInfo.language = info.language;
      audioTrackInfo.plugin = info.isPlugin;
      // Dolby Digital tracks carry an ac3 or eac3 codec ("ac3", "eac3", "audio/eac3" ...).
      audioTrackInfo.isDolby = info.codecName != null && info.codecName.toLowerCase().contains("ac3");
      audios.add(audioTrackInfo);
    }
    return audios;
  }

  @Nullable
  public static VideoAudioTrackInfo findTrackByIndex(@NonNull List<VideoAudioTrackInfo> tracks, String index) {
    if (CollectionUtils.isEmpty(tracks)) {
      return null;
    }
    if (TextUtils.isEmpty(index)) {
      return null;
    }
    for (VideoAudioTrackInfo track : tracks) {
      if (track == null) {
        continue;
      }
      // The int index is compared as text, so a track with index 3 matches "3" but not "03". The
      // first match wins if indexes repeat.
      if (TextUtils.equals(String.valueOf(track.index), index)) {
        return track;
      }
    }
    return null;
  }

  public static String getTrackDisplayName(@NonNull VideoAudioTrackInfo track) {
    if (!isErrorName(track.title)) {
      return track.title;
    }
    // For example, an empty title with language "eng" yields "eng", provided "eng" matches no
    // configured pattern.
    if (!isErrorName(track.language)) {
      return track.language;
    }
    return "Unknown";
  }

  public static boolean isErrorName(String name) {
    if (TextUtils.isEmpty(name)) {
      return true;
    }
    String errorNames = AudioTrackConfigHelper.getErrorNameList();
    // With no configured list, only empty names count as bad.
    if (TextUtils.isEmpty(errorNames)) {
      return false;
    }
    // Java's split drops trailing empty pieces, so a list such as "unknown;und;" yields two
    // patterns.
    String[] split = errorNames.split(";");
    if (split == null || split.length == 0) {
      return false;
    }
    for (String text: split) {
      if (StringUtils2.isMatch(name, text)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isAudioSelectSupported() {
    // Both the player option, which must be exactly "1", and the CMS showEntry switch must be on.
    boolean sysOpen = TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.select_audio"));
    return sysOpen && AudioTrackConfigHelper.isShowEntry();
  }
}
