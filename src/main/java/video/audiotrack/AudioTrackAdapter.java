/*
 * Shows audio tracks as a RecyclerView list with one selected row and forwards row clicks to the
 * video audio-track panel. selectedIndex, -1 for none, drives each row's selected state, and
 * updateSelection refreshes only the old and new rows. A click on a new row selects it and reports
 * it with true; a click on the row already selected reports it again with false.
 */
package video.audiotrack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.VideoAudioTrackPanel;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AudioTrackListener;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.ClickListenerAdapter;
import com.alrivik.feature.video.player.view.audiotrack.VideoAudioTackItemView;

import java.util.Objects;

public class AudioTrackAdapter extends ListAdapter<AudioTrackInfo2, RecyclerView.ViewHolder> {
  static class AudioTrackViewHolder extends RecyclerView.ViewHolder {
    public AudioTrackViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  public interface OnTrackSelectedListener {
  }

  private OnTrackSelectedListener listener;
  private int selectedIndex = -1; // 当前选中的项

  public AudioTrackAdapter(@NonNull DiffUtil.ItemCallback<AudioTrackInfo2> diffCallback) {
    super(diffCallback);
  }

  @Override
  public long getItemId(int position) {
    // Uses the position as the id, so ids follow rows rather than tracks.
    return position;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    VideoAudioTackItemView itemView = new VideoAudioTackItemView(parent.getContext());
    return new AudioTrackViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The parent's context must be an Activity, since it is cast for the portrait check below.
    AudioTrackInfo2 audioTrackInfo = getItem(position);

    if (audioTrackInfo == null) {

      return;
    }

    ((VideoAudioTackItemView) holder.itemView).setScreenPortrait(
        ScreenHelper.INSTANCE.isScreenPortrait((Activity) holder.itemView.getContext()));
    ((VideoAudioTackItemView) holder.itemView).setAudioTrackInfo(audioTrackInfo);

    // The position is read from the holder when the row is clicked.
    holder.itemView.setOnClickListener(new ClickListenerAdapter(view -> {
      int currentPosition = holder.getAdapterPosition();
      // Rows at NO_POSITION, such as ones being removed, are ignored.
      if (currentPosition != RecyclerView.NO_POSITION) {
        onItemClick(this, currentPosition, view);
      }
    }));
    // 标记选中项
    holder.itemView.setSelected(position == selectedIndex);
  }

  public void setOnTrackSelectedListener(@NonNull OnTrackSelectedListener listener) {
    this.listener = listener;
  }

  public void selectItem(int position) {
    // Out-of-range positions and the current selection are ignored; this path moves the highlight
    // without informing the listener.
    if (position < 0 || position > getItemCount() - 1) {
      return;
    }
    if (selectedIndex != position) {
      updateSelection(position);
    }
  }

  private void updateSelection(int position) {
    int lastSelectedPosition = selectedIndex;
    selectedIndex = position;
    // Both bounds are checked so the starting -1 is never notified; e.g. moving from 2 to 4
    // refreshes rows 2 and 4.
    if (lastSelectedPosition < getItemCount() && lastSelectedPosition >= 0) {
      notifyItemChanged(lastSelectedPosition); // 刷新原选中项
    }
    if (position < getItemCount() && position >= 0) {
      notifyItemChanged(selectedIndex); // 刷新新选中项
    }
  }

  public static void onItemClick(AudioTrackAdapter adapter, int position, View view) {

    if (adapter.selectedIndex == position) {
      //已经选中，再次点击
      AudioTrackInfo2 info = adapter.getItem(adapter.selectedIndex);
      Objects.toString(info);
      if (info == null) {
        return;
      }
      // The listener must be an AudioTrackListener, whose panel is passed on; any other
      // implementation fails this cast.
      AudioTrackListener audioTrackListener = (AudioTrackListener) adapter.listener;
      if (audioTrackListener != null) {
        VideoAudioTrackPanel.handleTrackClick(audioTrackListener.panel, adapter.selectedIndex, info, false);
      }
      return;
    }


    // Selection moves before the item is read, so the info and index passed on belong to the newly
    // clicked row.
    adapter.updateSelection(position);
    AudioTrackInfo2 info = adapter.getItem(adapter.selectedIndex);
    Objects.toString(info);
    if (info == null) {
      return;
    }
    AudioTrackListener audioTrackListener = (AudioTrackListener) adapter.listener;
    if (audioTrackListener != null) {
      VideoAudioTrackPanel.handleTrackClick(audioTrackListener.panel, adapter.selectedIndex, info, true);
    }

  }

}
