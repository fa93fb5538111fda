/*
 * Adapter behind the four-column speaker grid, holding a mutable list that callers fetch through
 * getDatas, change in place and then refresh with notify calls. onCreateViewHolder builds one of
 * four cell kinds by view type: 1 and 3 are bold section titles, 2 is an OfflineItemView and 4 is
 * an OnlineItemView, each wrapped in its own holder. onAttachedToRecyclerView sets a span of one
 * for every position.
 */
package com.norveza.platform.audio.speaker.voice;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.audio.AudioUtils;

import java.util.ArrayList;
import java.util.List;

import model.SpeakerInfo;

import config.ConfigHelper;

public class SpeakerAdapter extends RecyclerView.Adapter{

    private List<SpeakerInfo> items = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows
     * after the next notify call.
     */
    public List<SpeakerInfo> getDatas(){
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so stable ids follow slots rather than speakers: a speaker
        // moved to another index gets a new id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // every entry uses the default view type
        items.get(position);
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Requires the RecyclerView to have a GridLayoutManager already when the adapter is
        // attached, as AudioSpeakerView sets it before setAdapter; any other manager fails the
        // cast, and a missing one gives a null.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                getItemViewType(i);
                // Every position takes a single column of the grid.
                return 1;
            }
        });
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each case creates a fresh view from the parent's context; layout params come from the
        // item views themselves or, for the basic title, from the grid params below.
        switch (viewType) {
            case 1:
                TextView highSoundText = new TextView(parent.getContext());
                highSoundText.setText("高清音质");
                highSoundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AudioUtils.dp2px(parent.getContext(), 12f));
                highSoundText.setTextColor(ConfigHelper.getColor("", "listen_audio_change_speaker_title_text"));
                highSoundText.setIncludeFontPadding(false);
                highSoundText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The high-quality title is held to one line and ends with an ellipsis when too
                // long.
                highSoundText.setSingleLine(true);
                highSoundText.setEllipsize(TextUtils.TruncateAt.END);
                holder = new HighQualityTitleViewHolder(highSoundText);
                break;
            case 2:
                OfflineItemView offlineItemView = new OfflineItemView(parent.getContext());
                holder = new OfflineViewHolder(offlineItemView);
                break;
            case 3:
                TextView basicSoundText = new TextView(parent.getContext());
                basicSoundText.setText("基础音质");
                basicSoundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AudioUtils.dp2px(parent.getContext(), 12f));
                basicSoundText.setTextColor(ConfigHelper.getColor("", "listen_audio_change_speaker_title_text"));
                basicSoundText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                basicSoundText.setSingleLine(true);
                basicSoundText.setIncludeFontPadding(false);
                GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.WRAP_CONTENT, GridLayoutManager.LayoutParams.WRAP_CONTENT);
                // The 20dp top margin separates the basic title from the cells above it.
                layoutParams.topMargin = AudioUtils.dp2px(parent.getContext(), 20f);
                basicSoundText.setLayoutParams(layoutParams);
                basicSoundText.setEllipsize(TextUtils.TruncateAt.END);
                holder = new BasicTitleViewHolder(basicSoundText);
                break;
            case 4:
                // Online and offline cells set their own grid layout params inside their
                // constructors.
                OnlineItemView onlineItemView = new OnlineItemView(parent.getContext());
                holder = new OnlineViewHolder(onlineItemView);
                break;
        }

        return holder;
    }

    /**
     * Plain holder for an OfflineItemView; it adds no fields.
     */
    public class OfflineViewHolder extends RecyclerView.ViewHolder{

        public OfflineViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class OnlineViewHolder extends RecyclerView.ViewHolder{

        public OnlineViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** Holds the title of the high-quality speaker section (view type 1). */
    public class HighQualityTitleViewHolder extends RecyclerView.ViewHolder {

        public HighQualityTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** Holds the title of the basic speaker section (view type 3). */
    public class BasicTitleViewHolder extends RecyclerView.ViewHolder {

        public BasicTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
