package app.video.audiotrack;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

public class TrackDiffCallback extends DiffUtil.ItemCallback<VideoAudioTrackInfo> {
    @Override
    public boolean areContentsTheSame(@NonNull VideoAudioTrackInfo oldItem, @NonNull VideoAudioTrackInfo newItem) {
        return TextUtils.equals(oldItem.toString(), newItem.toString());
    }

    @Override
    public boolean areItemsTheSame(@NonNull VideoAudioTrackInfo oldItem, @NonNull VideoAudioTrackInfo newItem) {
        // Both checks compare toString(). A changed field therefore makes DiffUtil see a different
        // item, removed and inserted rather than updated.
        return TextUtils.equals(oldItem.toString(), newItem.toString());
    }
}
