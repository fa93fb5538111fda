/*
 * Builds the external subtitle panel in code: a thin divider, an action row with import and cloud
 * entries plus a status label, and a row that scrolls sideways with one label per subtitle.
 * bindSubtitles stores the selection, the source text and the listener, and it shows the given
 * list as it is. updateSubtitles later replaces the list with only its TYPE_CLOUD entries and may
 * clear the selection. Each list change rebuilds the whole row through refresh, which colours the
 * entry that matches selected. The static helpers for names, matching and label styling are
 * package-private.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.bririlin.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * The external subtitles of a video (from the cloud or imported): a row to choose one and the
 * actions to import a subtitle file or take one from the cloud drive.
 */
public class VideoSubtitlePanelExternalView extends LinearLayout {

    /** The panel's state before anything is bound. */
    public static final int INITIAL_STATE = 0;

    /** What the external subtitle view asks for. */
    public interface Listener {
        void onImportRequested();

        void onCloudSubtitleRequested();

        void onSubtitleSelected(VideoSubtitleInfo info);
    }

    private final LinearLayout row;
    private final TextView importView;
    private final TextView cloudView;
    private final TextView statusView;
    private final List<VideoSubtitleInfo> subtitles = new ArrayList<>();
    private VideoSubtitleInfo selected;
    private Listener listener;
    private String sourceInfo;

    public VideoSubtitlePanelExternalView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        View divider = new View(context);
        divider.setId(R.id.view_external_subtitle_divider);
        divider.setBackgroundColor(0x1AFFFFFF);
        // Math.max keeps the divider at least one pixel tall when the 0.5dp conversion yields 0.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, DimenUtil.dpToPx(0.5f))));

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(HORIZONTAL);
        importView = row(context, "+", false);
        cloudView = row(context, "☁", false);
        statusView = row(context, "", false);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        actions.addView(importView);
        actions.addView(cloudView);
        // The status label takes the width that is left after the two actions.
        actions.addView(statusView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(actions);
        // Both actions read listener at click time, so a click before bindSubtitles does nothing.
        importView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onImportRequested();
            }
        });
        cloudView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloudSubtitleRequested();
            }
        });

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        // The row wraps its content inside the scroll view, so a long list scrolls sideways
        // instead of squeezing its labels.
        scroll.addView(row);
        addView(scroll);
    }

    /**
     * Shows the external subtitles; the cloud action shows only when the video has a cloud folder
     * (hasParentFid).
     */
    public void bindSubtitles(List<VideoSubtitleInfo> list, VideoSubtitleInfo selected, String sourceInfo,
                              boolean hasParentFid, Listener listener) {
        this.selected = selected;
        this.sourceInfo = sourceInfo;
        this.listener = listener;
        // GONE removes the cloud action from the layout, and each bind shows the import action
        // again.
        cloudView.setVisibility(hasParentFid ? View.VISIBLE : View.GONE);
        importView.setVisibility(View.VISIBLE);
        // The list is shown unfiltered here, unlike in updateSubtitles, which keeps only
        // TYPE_CLOUD entries.
        setSubtitles(list);
    }

    /** Shows the new list; keepSelection keeps the chosen subtitle, isLoading shows the loading state. */
    public void updateSubtitles(List<VideoSubtitleInfo> list, boolean keepSelection, boolean isLoading) {
        // With keepSelection false the selection is dropped before the rebuild, so no label is
        // highlighted. With true, the old selection stays highlighted only if a matching entry is
        // still in the list.
        if (!keepSelection) {
            selected = null;
        }
        // The status label is cleared whenever isLoading is false.
        statusView.setText(isLoading ? "…" : "");
        List<VideoSubtitleInfo> external = new ArrayList<>();
        // A null list, or one without cloud entries, leaves the row empty; null items are skipped.
        if (list != null) {
            for (VideoSubtitleInfo info : list) {
                if (info != null && info.subtitleType == VideoSubtitleInfo.TYPE_CLOUD) {
                    external.add(info);
                }
            }
        }
        setSubtitles(external);
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    private void setSubtitles(List<VideoSubtitleInfo> list) {
        // Copies the items into the view's own list, so later changes to the caller's list object
        // do not alter what is shown.
        subtitles.clear();
        if (list != null) {
            subtitles.addAll(list);
        }
        refresh();
    }

    private void refresh() {
        // Every label is rebuilt each time, and this is how the highlight moves after a click.
        row.removeAllViews();
        for (VideoSubtitleInfo info : subtitles) {
            TextView view = row(getContext(), nameOf(info), same(info, selected));
            view.setOnClickListener(v -> {
                // The selection is stored and the row redrawn before the listener runs, so the new
                // highlight is already in place when the listener hears of the choice.
                selected = info;
                refresh();
                if (listener != null) {
                    listener.onSubtitleSelected(info);
                }
            });
            row.addView(view);
        }
    }

    // ---- rows, shared with the inline view ----

    static final int COLOR_NORMAL = 0xFFFFFFFF;
    static final int COLOR_SELECTED = 0xFF0D53FF;

    /** The name of a subtitle: its file name, else "#n" by its index. */
    static String nameOf(VideoSubtitleInfo info) {
        // A null entry gets an empty name.
        if (info == null) {
            return "";
        }
        if (!TextUtils.isEmpty(info.filePath)) {
            // Only the last path segment is shown, so a/b/sub.srt gives sub.srt.
            return new File(info.filePath).getName();
        }
        // Without a file path the name falls back to the 1-based index, so index 0 gives #1.
        return "#" + (info.index + 1);
    }

    static boolean same(VideoSubtitleInfo a, VideoSubtitleInfo b) {
        // Never matches null, so a null selection highlights nothing.
        if (a == null || b == null) {
            return false;
        }
        if (a == b) {
            return true;
        }
        // Two different objects match when their type, index, fid and file path are all equal;
        // TextUtils.equals treats two nulls as equal.
        return a.subtitleType == b.subtitleType && a.index == b.index
                && TextUtils.equals(a.fid, b.fid) && TextUtils.equals(a.filePath, b.filePath);
    }

    static TextView row(Context context, String text, boolean selected) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        view.setSingleLine(true);
        // A middle ellipsis keeps both the start and the end of a long name visible, such as a
        // file extension.
        view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DimenUtil.dpToPx(12f);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setText(text);
        // Selected labels use the accent colour and all others are white; the action labels are
        // built unselected.
        view.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        return view;
    }
}
