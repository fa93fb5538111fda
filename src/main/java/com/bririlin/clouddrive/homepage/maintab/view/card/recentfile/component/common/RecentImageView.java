/*
 * Draws one square cell of the recent-files card as a FrameLayout of stacked children: the
 * centre-cropped thumbnail, a duration label at the lower right, a source-name label at the lower
 * left, a full-size "更多" mask and a select mark at the upper right. Children are added in that
 * order, so the mask covers both labels and the select mark sits on top of the mask. Callers load
 * the thumbnail through Glide and then switch each overlay with its setter.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import kotlin.jvm.functions.Function0;

/**
 * 最近文件卡片里的一格图片：方形缩略图，右下角视频时长，左下角来源名称，
 * 可叠加"更多"浮层（文件数超过可见格数时的最后一格）与选择标记。
 */
public class RecentImageView extends FrameLayout implements RefreshCallback {

    private final ImageView imageView;
    private final TextView durationText;
    private final TextView creditText;
    private final TextView moreMask;
    private final View selectMark;
    /**
     * These keep the mask and select-mark visibility so that isShowMore and isSelectMode can
     * answer without reading view state.
     */
    private boolean showMore;
    private boolean selectMode;

    public RecentImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // One 4dp margin, converted once, keeps the duration, the credit and the select mark the
        // same distance from the cell's edges.
        int margin = ResourceUtil.dpToPx(4f);
        durationText = new TextView(context);
        durationText.setTextSize(10f);
        durationText.setVisibility(GONE);
        LayoutParams durationLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM);
        durationLp.setMargins(margin, margin, margin, margin);
        addView(durationText, durationLp);

        creditText = new TextView(context);
        creditText.setTextSize(10f);
        creditText.setSingleLine(true);
        creditText.setEllipsize(TextUtils.TruncateAt.END);
        creditText.setVisibility(GONE);
        LayoutParams creditLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        creditLp.setMargins(margin, margin, margin, margin);
        addView(creditText, creditLp);

        // This is added after both labels and matches the parent's size, so when it is shown it
        // hides the duration and credit under it.
        moreMask = new TextView(context);
        moreMask.setGravity(Gravity.CENTER);
        moreMask.setTextSize(14f);
        moreMask.setText("更多");
        moreMask.setBackgroundColor(0x80000000);
        moreMask.setVisibility(GONE);
        addView(moreMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The mark is a 16dp ring with a 1.5dp white stroke and no fill. It is added last so it
        // draws above the mask.
        int markSize = ResourceUtil.dpToPx(16f);
        selectMark = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke(ResourceUtil.dpToPx(1.5f), Color.WHITE);
        selectMark.setBackground(circle);
        selectMark.setVisibility(GONE);
        LayoutParams markLp = new LayoutParams(markSize, markSize, Gravity.END | Gravity.TOP);
        markLp.setMargins(margin, margin, margin, margin);
        addView(selectMark, markLp);

        // This sets the text colours at build time. Without it the labels keep the default
        // TextView colour until the first theme refresh.
        onRefresh();
    }

    /**
     * Loads the thumbnail (cached under the file id) and then runs onBound, which writes the
     * file's credit name onto this view.
     */
    public void loadThumbnail(String url, String fid, Function0<?> onBound) {
        int gray = ResourceUtil.getColor("default_button_gray");
        // TextUtils.isEmpty treats null the same as an empty string, so both reach this branch.
        if (TextUtils.isEmpty(url)) {
            // No thumbnail: the cell shows the placeholder colour.
            Glide.with(getContext()).clear(imageView);
            imageView.setImageDrawable(new ColorDrawable(gray));
        } else {
            Glide.with(getContext())
                    .load(url)
                    .signature(new ObjectKey(TextUtils.isEmpty(fid) ? url : fid))
                    .placeholder(new ColorDrawable(gray))
                    .error(new ColorDrawable(gray))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .centerCrop()
                    .into(imageView);
        }
        // Glide's into() only starts the request, so onBound runs at once, before the image
        // arrives. It runs in both branches.
        if (onBound != null) {
            onBound.invoke();
        }
    }

    /** Same as {@link #loadThumbnail}, the category widget's name for it. */
    public void loadImage(String url, String fid, Function0<?> onBound) {
        loadThumbnail(url, fid, onBound);
    }

    public void showDuration(String duration) {
        durationText.setText(duration);
        durationText.setVisibility(VISIBLE);
    }

    public void hideDuration() {
        durationText.setText("");
        durationText.setVisibility(GONE);
    }

    /** Shows the source name in the lower left corner; an empty name hides it. */
    public void setCreditName(String name) {
        // A null name is written as empty text and, like an empty name, hides the label.
        creditText.setText(name == null ? "" : name);
        creditText.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
    }

    public void setCreditText(String name) {
        setCreditName(name);
    }

    /** The "more" mask over the last visible image; a tap on it then opens the full list. */
    public void setMoreMaskVisible(boolean visible) {
        showMore = visible;
        moreMask.setVisibility(visible ? VISIBLE : GONE);
    }

    public void updateShowMore(boolean visible) {
        setMoreMaskVisible(visible);
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        selectMark.setVisibility(selectMode ? VISIBLE : GONE);
    }

    /** The category widget's name for {@link #setSelectMode}. */
    public void setTagVisible(boolean visible) {
        setSelectMode(visible);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void onRefresh() {
        // All three texts take the same resource colour, and it is looked up again on each
        // refresh.
        int white = ResourceUtil.getColor("White_Constant");
        durationText.setTextColor(white);
        creditText.setTextColor(white);
        moreMask.setTextColor(white);
    }
}
