/*
 * Compares audio tracks for DiffUtil by their toString() text, for both identity and contents. Any
 * text difference makes DiffUtil treat the rows as a removal plus an insertion, never as a change.
 */
package app.video.audiotrack;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo;

public class TrackDiffCallback extends DiffUtil.ItemCallback<AudioTrackInfo> {
    @Override
    public boolean areContentsTheSame(@NonNull AudioTrackInfo oldItem, @NonNull AudioTrackInfo newItem) {
        return TextUtils.equals(oldItem.toString(), newItem.toString());
    }

    @Override
    public boolean areItemsTheSame(@NonNull AudioTrackInfo oldItem, @NonNull AudioTrackInfo newItem) {
        return TextUtils.equals(oldItem.toString(), newItem.toString());
    }
}
