/*
 * Shows audio tracks in a RecyclerView and remembers one selected row. Row clicks go through
 * onItemClick, which either re-reports the current selection or moves it through updateSelection.
 * It then hands the position and item to the panel behind the listener. select moves the selection
 * from code without reporting it.
 */
package app.video.audiotrack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.base.system.ScreenUtilHelper;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.VideoAudioTrackPanel;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.PanelTrackSelectedListener;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.ViewClickWrapper;
import com.alrivik.feature.video.player.view.audiotrack.VideoAudioTackItemView;

import java.util.Objects;

public class VideoAudioTrackAdapter extends ListAdapter<VideoAudioTrackInfo, RecyclerView.ViewHolder> {
    /**
     * Clicking the selected row reports it with false; any other row is selected first and
     * reported with true. The listener must be a PanelTrackSelectedListener, since it is cast to
     * reach its panel. A null item or listener means nothing is reported.
     */
    public static void onItemClick(VideoAudioTrackAdapter adapter, int position, View view) {
        int selected = adapter.selectedPosition;
        if (selected == position) {
            VideoAudioTrackInfo info = adapter.getItem(selected);
            Objects.toString(info);
            if (info != null) {
                OnTrackSelectedListener listener = adapter.listener;
                if (listener != null) {
                    position = adapter.selectedPosition;
                    PanelTrackSelectedListener handler = (PanelTrackSelectedListener) listener;
                    VideoAudioTrackPanel.onTrackClicked(handler.panel, position, info, false);
                    return;
                }
            }
        } else {
            adapter.updateSelection(position);
            VideoAudioTrackInfo info = adapter.getItem(adapter.selectedPosition);
            Objects.toString(info);
            if (info != null) {
                OnTrackSelectedListener listener = adapter.listener;
                if (listener != null) {
                    int newPosition = adapter.selectedPosition;
                    PanelTrackSelectedListener handler = (PanelTrackSelectedListener) listener;
                    VideoAudioTrackPanel.onTrackClicked(handler.panel, newPosition, info, true);
                    return;
                }
            }
        }

    }

    public VideoAudioTrackAdapter(@NonNull DiffUtil.ItemCallback<VideoAudioTrackInfo> callback) {
        super(callback);
    }

    /**
     * Rebinds the old and new rows so their selected state updates; indices outside the list, such
     * as the initial -1, are skipped. Moving from 2 to 5 notifies rows 2 and 5.
     */
    private void updateSelection(int position) {
        int previous = this.selectedPosition;
        this.selectedPosition = position;
        if (previous < this.getItemCount() && previous >= 0) {
            this.notifyItemChanged(previous);
        }

        if (position < this.getItemCount() && position >= 0) {
            this.notifyItemChanged(position);
        }

    }

    /**
     * Ids equal positions, so a row's id changes when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoAudioTrackInfo info = this.getItem(position);
        // The itemView cast holds because onCreateViewHolder always builds a
        // VideoAudioTackItemView, and the view's context must be an Activity. Portrait mode is
        // read again on every bind.
        if (info != null) {
            ((VideoAudioTackItemView) holder.itemView).setScreenPortrait(ScreenUtilHelper.instance.isScreenPortrait((Activity) holder.itemView.getContext()));
            ((VideoAudioTackItemView) holder.itemView).setAudioTrackInfo(info);
            // The position is read from the holder when the row is clicked.
            holder.itemView.setOnClickListener(new ViewClickWrapper(clicked -> {
                int currentPosition = holder.getAdapterPosition();
                // A holder with no current adapter position ignores the click.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onItemClick(this, currentPosition, clicked);
                }
            }));
            // Selected state comes from the bind position, which updateSelection's notifications
            // refresh.
            holder.itemView.setSelected(position == this.selectedPosition);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrackViewHolder(new VideoAudioTackItemView(parent.getContext()));
    }

    /**
     * Rejects positions outside 0 to count - 1, which is every position when the list is empty,
     * and rejects the current selection; it never calls the listener.
     */
    public void select(int position) {
        if (position < 0 || position > this.getItemCount() - 1) {
            return;
        }

        if (this.selectedPosition == position) {
            return;
        }

        this.updateSelection(position);
    }

    public void setOnTrackSelectedListener(@NonNull VideoAudioTrackAdapter.OnTrackSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private VideoAudioTrackAdapter.OnTrackSelectedListener listener;

    static class TrackViewHolder extends RecyclerView.ViewHolder {
        public TrackViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Declares no methods; onItemClick casts it to PanelTrackSelectedListener.
     */
    public interface OnTrackSelectedListener {
    }
}
