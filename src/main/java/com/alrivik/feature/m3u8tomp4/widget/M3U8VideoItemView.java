/*
 * A row built in code in three parts: a fixed-size thumbnail with the length over its bottom-right
 * corner, a text column of title, info, status and progress bar, and a trailing icon that is
 * either the check box or the more button. The list fills the row through the setters and switches
 * it with setEditState. The editMode flag stored by that call decides whether taps on the row or
 * the thumbnail select or act. Showing a conversion takes two calls: setConvertStatus chooses what
 * shows, and setConvertProgress moves the bar.
 */
package com.alrivik.feature.m3u8tomp4.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;

import util.DimenUtil;

/**
 * One row of the M3U8 conversion lists: the video's thumbnail with its length, its title, date and
 * size, the conversion state with a progress bar, and a check box (edit mode) or a more button.
 * Taps go to the ItemViewListener: the thumbnail plays (converts), a long press enters selection,
 * the check box selects, the more button opens the menu and the rest of the row opens the item.
 */
public class M3U8VideoItemView extends LinearLayout {

    /** What the row reports to its list. */
    public interface ItemViewListener {
        /**
         * Sent when the thumbnail is tapped outside edit mode.
         */
        void onPlayClick();

        void onLongClick();

        /**
         * Sent from the check box in any mode, and from the row or thumbnail in edit mode.
         */
        void onSelectClick();

        void onMoreClick();

        /**
         * Sent when the rest of the row is tapped outside edit mode.
         */
        void onItemClick();
    }

    private final ImageView thumbnailView;
    private final TextView durationView;
    private final TextView titleView;
    private final TextView infoView;
    private final TextView statusView;
    private final ProgressBar progressBar;
    private final ImageView checkBox;
    private final ImageView moreButton;
    /**
     * Both check box icons are loaded once and swapped by setEditState.
     */
    private final Drawable checkBoxOffIcon;
    private final Drawable checkBoxOnIcon;

    private ItemViewListener listener;
    /**
     * Set only by setEditState; false until then.
     */
    private boolean editMode;

    public M3U8VideoItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtil.dpToPx(16f);
        setPadding(padding, DimenUtil.dpToPx(8f), padding, DimenUtil.dpToPx(8f));

        checkBoxOffIcon = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
        checkBoxOnIcon = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");

        FrameLayout thumbnailLayout = new FrameLayout(context);
        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailView.setBackgroundColor(ResourceUtil.getColor("default_frame_gray"));
        thumbnailLayout.addView(thumbnailView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        durationView = new TextView(context);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10f));
        // White text on half-transparent black keeps the length readable over any thumbnail.
        durationView.setTextColor(0xFFFFFFFF);
        durationView.setBackgroundColor(0x80000000);
        int durationPadding = DimenUtil.dpToPx(3f);
        durationView.setPadding(durationPadding, 0, durationPadding, 0);
        thumbnailLayout.addView(durationView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
        // A fixed 100 by 64 dp; the centre-crop scale fills it.
        addView(thumbnailLayout, new LayoutParams(DimenUtil.dpToPx(100f), DimenUtil.dpToPx(64f)));
        thumbnailLayout.setOnClickListener(v -> {
            // In edit mode the thumbnail selects the row instead of playing.
            if (this.editMode) {
                notifySelect();
            } else if (listener != null) {
                listener.onPlayClick();
            }
        });

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // Long titles wrap to two lines and end with an ellipsis.
        titleView.setMaxLines(2);
        titleView.setEllipsize(TruncateAt.END);
        textLayout.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11f));
        infoView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        infoView.setSingleLine(true);
        LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoParams.topMargin = DimenUtil.dpToPx(4f);
        textLayout.addView(infoView, infoParams);
        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11f));
        statusView.setSingleLine(true);
        // Status and progress stay hidden until setConvertStatus shows one of them.
        statusView.setVisibility(GONE);
        textLayout.addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The maximum of 100 matches the 0–100 range that setConvertProgress clamps to.
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        textLayout.addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(3f)));
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = DimenUtil.dpToPx(12f);
        textParams.rightMargin = DimenUtil.dpToPx(8f);
        addView(textLayout, textParams);

        int iconSize = DimenUtil.dpToPx(24f);
        checkBox = new ImageView(context);
        checkBox.setImageDrawable(checkBoxOffIcon);
        checkBox.setVisibility(GONE);
        // The check box selects without checking editMode; it is only visible in edit mode.
        checkBox.setOnClickListener(v -> notifySelect());
        addView(checkBox, new LayoutParams(iconSize, iconSize));
        moreButton = new ImageView(context);
        moreButton.setImageDrawable(ResourceUtil.getThemeDrawable("more.svg"));
        moreButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClick();
            }
        });
        addView(moreButton, new LayoutParams(iconSize, iconSize));

        setOnClickListener(v -> {
            if (this.editMode) {
                notifySelect();
            } else if (listener != null) {
                listener.onItemClick();
            }
        });
        setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick();
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    private void notifySelect() {
        if (listener != null) {
            listener.onSelectClick();
        }
    }

    public void setItemViewListener(ItemViewListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The date and the size, joined with a space; a null date leaves only the size. With hideSize
     * only the date shows.
     */
    public void setInfo(String date, String size, boolean hideSize) {
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(date)) {
            info.append(date);
        }
        if (!hideSize && !TextUtils.isEmpty(size)) {
            // The separator is two spaces and is added only after a date; with an empty date and
            // size "12 MB" the text is just "12 MB".
            if (info.length() > 0) {
                info.append("  ");
            }
            info.append(size);
        }
        infoView.setText(info);
    }

    /** In edit mode the check box replaces the more button; a disabled row is dimmed. */
    public void setEditState(boolean editMode, boolean selected, boolean disable) {
        this.editMode = editMode;
        checkBox.setVisibility(editMode ? VISIBLE : GONE);
        // The icon is set even outside edit mode, so the box shows the right state as soon as it
        // appears.
        checkBox.setImageDrawable(selected ? checkBoxOnIcon : checkBoxOffIcon);
        moreButton.setVisibility(editMode ? GONE : VISIBLE);
        // disable dims the row only in edit mode; outside it the row is always fully opaque.
        setAlpha(editMode && disable ? 0.4f : 1f);
    }

    /** The thumbnail from a local image file; an empty path clears it. */
    public void setVideoThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            // Clearing cancels any load still pending for this view, so a reused row does not
            // later show the previous video's thumbnail.
            Glide.with(thumbnailView).clear(thumbnailView);
            thumbnailView.setImageDrawable(null);
            return;
        }
        Glide.with(thumbnailView).load(new File(path)).into(thumbnailView);
    }

    public void setVideoDuration(String duration) {
        durationView.setText(duration);
        // An empty length hides the label instead of showing an empty dark strip.
        durationView.setVisibility(TextUtils.isEmpty(duration) ? GONE : VISIBLE);
    }

    /**
     * Status 1 shows the progress bar while converting, 2 marks the video converted; any other status
     * with an error code marks a failed conversion, and without one shows nothing.
     */
    public void setConvertStatus(int status, int errorCode) {
        if (status == 1) {
            statusView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        } else if (status == 2) {
            progressBar.setVisibility(GONE);
            statusView.setVisibility(VISIBLE);
            statusView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            statusView.setText("已转换");
        } else if (errorCode != 0) {
            progressBar.setVisibility(GONE);
            statusView.setVisibility(VISIBLE);
            statusView.setTextColor(ResourceUtil.getColor("download_fail_text_color"));
            statusView.setText("转换失败(" + errorCode + ")");
        } else {
            progressBar.setVisibility(GONE);
            statusView.setVisibility(GONE);
        }
    }

    public void setConvertProgress(int progress) {
        // Values out of range are clamped: 130 shows as 100 and -5 as 0.
        progressBar.setProgress(Math.max(0, Math.min(100, progress)));
    }
}
