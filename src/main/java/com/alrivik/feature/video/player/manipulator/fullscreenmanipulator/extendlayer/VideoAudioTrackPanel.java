/*
 * Builds a translucent black panel with a title row above a vertical list of audio tracks, which
 * bind fills from the player data. bind submits the track list and selects the row whose track
 * index matches the current track. A row click that changes the track goes through the static
 * onTrackClicked, which updates the player data (current track, switch count) before it calls the
 * switch listener. The panel's size depends on whether it slides in from the bottom or from the
 * side.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.List;
import java.util.Objects;

import app.video.audiotrack.VideoAudioTrackAdapter;
import app.video.audiotrack.VideoAudioTrackInfo;
import util.DimenUtil;

/**
 * The panel listing the audio tracks of the video. Choosing another track records it in the
 * player data and asks the switch listener to play it.
 */
public class VideoAudioTrackPanel extends AbstractVideoPanel {

    /** Plays another audio track. */
    public interface TrackSwitchListener {
        void onSwitchTrack(VideoAudioTrackInfo track, int position);
    }

    /**
     * Sizes in dp, converted to px when asked: the width applies when shown from the side, the
     * height when shown from the bottom.
     */
    private static final int PANEL_WIDTH_DP = 300;
    private static final int PANEL_HEIGHT_DP = 320;

    private final VideoAudioTrackAdapter adapter;
    private final TextView titleView;
    /**
     * The player data from the last bind, possibly null; when null a click still reaches the
     * switch listener but nothing is recorded.
     */
    private PlayerCallBackData data;
    private TrackSwitchListener switchListener;

    public VideoAudioTrackPanel(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xFFFFFFFF);
        int pad = DimenUtil.dpToPx(16f);
        // With 16 dp padding this leaves 8 dp below the title, so the list sits closer to it.
        titleView.setPadding(pad, pad, pad, pad / 2);
        content.addView(titleView);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Rows are matched by track index, so a new list whose tracks keep their indices updates
        // rows in place; a row is redrawn only when toString of the old and new track differ.
        adapter = new VideoAudioTrackAdapter(new DiffUtil.ItemCallback<VideoAudioTrackInfo>() {
            @Override
            public boolean areItemsTheSame(@NonNull VideoAudioTrackInfo oldItem, @NonNull VideoAudioTrackInfo newItem) {
                return oldItem.index == newItem.index;
            }

            @Override
            public boolean areContentsTheSame(@NonNull VideoAudioTrackInfo oldItem, @NonNull VideoAudioTrackInfo newItem) {
                return Objects.equals(oldItem.toString(), newItem.toString());
            }
        });
        adapter.setOnTrackSelectedListener(new PanelTrackSelectedListener(this));
        list.setAdapter(adapter);
        // Height 0 with weight 1 makes the list take all the height left under the title.
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ARGB colour: alpha 0xE6 (230 of 255) is about 90% opaque black.
        setBackgroundColor(0xE6000000);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTrackSwitchListener(TrackSwitchListener listener) {
        this.switchListener = listener;
    }

    /** Shows the tracks of the player data and selects its current track. */
    public void bind(PlayerCallBackData data) {
        this.data = data;
        // With null data the adapter gets a null list, which empties it.
        List<VideoAudioTrackInfo> tracks = data != null ? data.getAudioTrackList() : null;
        adapter.submitList(tracks);
        VideoAudioTrackInfo current = data != null ? data.getCurrentAudioTrack() : null;
        // The current track is found by index, not by object; the first match wins. For example,
        // tracks with indices 2, 5 and 7 and a current index of 5 select position 1. If nothing
        // matches, select is not called.
        if (tracks != null && current != null) {
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i) != null && tracks.get(i).index == current.index) {
                    adapter.select(i);
                    break;
                }
            }
        }
    }

    /** A row was clicked; changed is false when it was the current track. */
    public static void onTrackClicked(VideoAudioTrackPanel panel, int position, VideoAudioTrackInfo info, boolean changed) {
        // An unchanged click (the current track again) does nothing: no count increment and no
        // switch.
        if (panel == null || info == null || !changed) {
            return;
        }
        // The data is updated before the listener runs, so the listener already sees the new
        // current track; each real switch adds exactly one to the count.
        if (panel.data != null) {
            panel.data.setCurrentAudioTrack(info);
            panel.data.setAudioTrackSwitchCount(panel.data.getAudioTrackSwitchCount() + 1);
        }
        if (panel.switchListener != null) {
            panel.switchListener.onSwitchTrack(info, position);
        }
    }

    @Override
    public int getPanelWidth() {
        // From the bottom the panel spans the full width; from the side it is 300 dp wide.
        return showFrom == ShowFrom.Bottom ? ViewGroup.LayoutParams.MATCH_PARENT : DimenUtil.dpToPx(PANEL_WIDTH_DP);
    }

    @Override
    public int getPanelHeight() {
        // From the bottom it is 320 dp tall; from the side it spans the full height.
        return showFrom == ShowFrom.Bottom ? DimenUtil.dpToPx(PANEL_HEIGHT_DP) : ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
