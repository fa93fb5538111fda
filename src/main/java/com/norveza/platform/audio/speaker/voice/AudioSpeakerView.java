/*
 * Builds a panel in code: a bold title, a four-column grid of speakers and a rounded close button,
 * stacked vertically. Selection lives on the SpeakerInfo objects in the adapter's list;
 * selectSpeaker and restoreSelection rewrite every flag and then redraw the whole list. The
 * current speaker is remembered only through setCurSpeakerInfo, so restoreSelection reflects
 * whatever was last passed there.
 */
package com.norveza.platform.audio.speaker.voice;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.speaker.SpeakerChangeListener;
import com.norveza.platform.audio.speaker.SpeakerPanelListener;
import com.norveza.platform.framework.util.DrawableUtils2;

import model.SpeakerInfo;

import config.ConfigHelper;

public class AudioSpeakerView extends LinearLayout {

    private SpeakerChangeListener speakerChangedListener;
    private SpeakerInfo curSpeakerInfo;
    private RecyclerView speakerList;
    private SpeakerAdapter adapter;

    public AudioSpeakerView(Context context) {
        super(context);
        initViews();
    }

    public AudioSpeakerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioSpeakerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        setOrientation(LinearLayout.VERTICAL);
        setBackground(ConfigHelper.getDrawable("", "listen_top_round_corners_white_shape"));
        LinearLayout.LayoutParams layoutParams;

        TextView titleText = new TextView(getContext());
        titleText.setText("切换声音");
        titleText.setTextColor(ConfigHelper.getColor("", "listen_text_CO1"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = AudioUtils.dp2px(getContext(), 20);
        layoutParams.leftMargin = AudioUtils.dp2px(getContext(), 30);
        layoutParams.topMargin = AudioUtils.dp2px(getContext(), 30);
        titleText.setLayoutParams(layoutParams);

        speakerList = new RecyclerView(getContext());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = AudioUtils.dp2px(getContext(), 30);
        layoutParams.rightMargin = AudioUtils.dp2px(getContext(), 21);
        speakerList.setLayoutParams(layoutParams);

        adapter = new SpeakerAdapter();
        // Four columns; the adapter gives every item a span of one, so each speaker takes one cell
        // and rows hold four.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        speakerList.setLayoutManager(layoutManager);
        // setHasStableIds must come before setAdapter, since RecyclerView rejects the change once
        // the adapter has observers; the ids themselves are just positions.
        adapter.setHasStableIds(true);
        speakerList.setAdapter(adapter);
        // Zeroing every animation duration and turning off change animations makes the
        // notifyDataSetChanged refreshes from the selection helpers redraw at once, without
        // cross-fades; any failure here is ignored and the defaults stay.
        try {
            RecyclerView.ItemAnimator itemAnimator = speakerList.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setAddDuration(0);
                itemAnimator.setChangeDuration(0);
                itemAnimator.setMoveDuration(0);
                itemAnimator.setRemoveDuration(0);
                if (itemAnimator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                }
            }
        } catch (Exception e) {
        }

        TextView cancelText = new TextView(getContext());
        cancelText.setText("关闭");
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelText.setTextColor(ConfigHelper.getColor("", "listen_text_CO1"));
        int r = AudioUtils.dp2px(getContext(), 12);
        // All four corners use the same 12dp radius.
        cancelText.setBackground(DrawableUtils2.createCornerDrawable(r, r, r, r,
                ConfigHelper.getColor("", "listen_audio_change_speaker_close_bg")));
        // Fixed 50dp height, full width less the 30dp side margins.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AudioUtils.dp2px(getContext(), 50));
        layoutParams.topMargin = AudioUtils.dp2px(getContext(), 30);
        layoutParams.bottomMargin = AudioUtils.dp2px(getContext(), 34);
        layoutParams.leftMargin = AudioUtils.dp2px(getContext(), 30);
        layoutParams.rightMargin = AudioUtils.dp2px(getContext(), 30);
        cancelText.setLayoutParams(layoutParams);
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Children are added in this order, which is their top-to-bottom order in the vertical
        // layout.
        addView(titleText);
        addView(speakerList);
        addView(cancelText);
    }

    // marks only the given speaker as selected and refreshes the list
    static void selectSpeaker(AudioSpeakerView view, SpeakerInfo speakerInfo) {
        // Matching is by object identity, so a different SpeakerInfo with the same id is not
        // selected; if the passed speaker is not in the list, or is null, every item ends up
        // deselected.
        for (SpeakerInfo info : view.adapter.getDatas()) {
            if (info == speakerInfo) {
                info.setSelected(true);
            } else {
                info.setSelected(false);
            }
        }
        // A full refresh rebinds every cell so each picks up its new flag.
        view.adapter.notifyDataSetChanged();
    }

    // marks the current speaker as selected again and refreshes the list
    static void restoreSelection(AudioSpeakerView view) {
        // Uses the same identity test against curSpeakerInfo; until setCurSpeakerInfo is called it
        // is null and everything is deselected.
        for (SpeakerInfo info : view.adapter.getDatas()) {
            if (info == view.curSpeakerInfo) {
                info.setSelected(true);
            } else {
                info.setSelected(false);
            }
        }
        view.adapter.notifyDataSetChanged();
    }

    /**
     * Only stores the speaker; nothing is redrawn until restoreSelection runs.
     */
    public void setCurSpeakerInfo(SpeakerInfo curSpeakerInfo) {
        this.curSpeakerInfo = curSpeakerInfo;
    }

    public void setSpeakerChangedListener(SpeakerChangeListener listener) {
        speakerChangedListener = listener;
    }

    public void setSpeakerPanelListener(SpeakerPanelListener listener){

    }
}
