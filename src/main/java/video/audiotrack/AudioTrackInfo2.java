/*
 * Holds one audio track's index, title, plugin flag and language.
 */
package video.audiotrack;

import androidx.annotation.NonNull;

public class AudioTrackInfo2 {
  @NonNull
  @Override
  public String toString() {
    // All four fields appear here, and AudioTrackDiffCallback compares this text.
    return "VideoAudioTrackInfo{" +
        "index=" + index +
        ", title='" + title + '\'' +
        ", isPlugin='" + plugin + '\'' +
        ", language='" + language + '\'' +
        '}';
  }

  public int index;
  public String title;
  public boolean plugin;
  public String language;
}
