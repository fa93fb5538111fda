/*
 * Shows the subtitles as a horizontally scrolling row of text items and tracks which one is
 * selected. bindSubtitles stores the list, the selection and the callback, then refresh rebuilds
 * every item; a tap updates the selection, rebuilds the row to move the highlight, then reports
 * the tapped subtitle.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The row of the subtitles inside the video (embedded and local ones); a tap selects one. */
public class VideoSubtitlePanelInlineView extends HorizontalScrollView {

    private final LinearLayout row;
    private final List<VideoSubtitleInfo> subtitles = new ArrayList<>();
    private VideoSubtitleInfo selected;
    private Function1<? super VideoSubtitleInfo, Unit> onSelect;

    public VideoSubtitlePanelInlineView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void bindSubtitles(List<VideoSubtitleInfo> list, VideoSubtitleInfo selected,
                              Function1<? super VideoSubtitleInfo, Unit> onSelect) {
        subtitles.clear();
        // A null list leaves the row empty; items are copied into this view's own list, so later
        // changes to the caller's list show only after the next bind.
        if (list != null) {
            subtitles.addAll(list);
        }
        this.selected = selected;
        this.onSelect = onSelect;
        refresh();
    }

    private void refresh() {
        row.removeAllViews();
        for (VideoSubtitleInfo info : subtitles) {
            TextView view = VideoSubtitlePanelExternalView.row(getContext(), VideoSubtitlePanelExternalView.nameOf(info), VideoSubtitlePanelExternalView.same(info, selected));
            view.setOnClickListener(v -> {
                // The selection is set before onSelect runs, and tapping the already selected item
                // reports it again.
                selected = info;
                refresh();
                if (onSelect != null) {
                    onSelect.invoke(info);
                }
            });
            row.addView(view);
        }
    }
}
