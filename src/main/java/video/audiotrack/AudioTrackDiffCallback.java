/*
 * Treats two tracks as the same item, and as unchanged, exactly when their toString texts match,
 * and those texts cover index, title, plugin flag and language.
 */
package video.audiotrack;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

public class AudioTrackDiffCallback extends DiffUtil.ItemCallback<AudioTrackInfo2> {
  @Override
  public boolean areItemsTheSame(@NonNull AudioTrackInfo2 oldItem,
                                 @NonNull AudioTrackInfo2 newItem) {
    return TextUtils.equals(oldItem.toString(), newItem.toString());
  }

  @Override
  public boolean areContentsTheSame(@NonNull AudioTrackInfo2 oldItem,
                                    @NonNull AudioTrackInfo2 newItem) {
    return TextUtils.equals(oldItem.toString(), newItem.toString());
  }
}
