/*
 * Builds the share panel in code: a vertical layout holding a bold title and a grid of six share
 * targets. Grid item clicks go through a ShareItemClickListener built with this panel.
 * setClickListener stores the listener handed out by getClickListener and also sets it on the
 * panel. updateLayoutForShowFrom switches between a wider bottom layout and the default side
 * layout, and the size methods follow the same showFrom value.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.grid.ShareGridAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

import java.util.ArrayList;

public class VideoSharePanel extends AbstractVideoPanel {
    private LinearLayout contentLayout;
    private TextView titleView;
    private LinearLayout.LayoutParams titleLayoutParams;
    private GridView gridView;
    private ShareGridAdapter gridAdapter;
    private View.OnClickListener clickListener;

    public VideoSharePanel(@NonNull Context context) {
        super(context);
        // The panel fills its FrameLayout parent, and the content layout added below fills the
        // panel.
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        contentLayout = new LinearLayout(context);
        // The ViewId id goes on the content layout, not on the panel itself.
        contentLayout.setId(ViewId.FULL_SHARE_PANEL.getId());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentLayout, layoutParams);


        titleView = new TextView(context);
        // The value from ResourceUtil.getTextSize is applied as pixels, hence COMPLEX_UNIT_PX.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(14.0f));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Opaque white title text.
        titleView.setTextColor(0xffffffff);
        titleView.setText(ResourceUtil.getString(R.string.video_play_share_panel_title));
        // Kept as a field so updateLayoutForShowFrom can change topMargin on this same object.
        titleLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = DimenUtils.dpToPx(40.0f);
        titleLayoutParams.leftMargin = DimenUtils.dpToPx(35.0f);
        contentLayout.addView(titleView, titleLayoutParams);


        gridView = new GridView(getContext());
        // These defaults match the non-bottom branch of updateLayoutForShowFrom: 3 columns, 30dp
        // horizontal and 16dp vertical spacing.
        gridView.setNumColumns(3);
        // A transparent selector hides the grid's press highlight.
        gridView.setSelector(new ColorDrawable(0x00000000));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(DimenUtils.dpToPx(30.0f));
        gridView.setVerticalSpacing(DimenUtils.dpToPx(16.0f));

        gridAdapter = new ShareGridAdapter(false, false);
        // Six targets, each with a ViewId id, an icon path and a title; with 3 columns they fill 2
        // full rows, and with 4 columns the second row holds 2.
        ArrayList<ShareGridAdapter.ShareGridItem> items = new ArrayList<>();
        items.add(createShareItem(ViewId.FULL_SHARE_WE_CHAT.getId(), "share_wechat_friends.svg",
                ResourceUtil.getString(R.string.share_we_chat_friends)));
        items.add(createShareItem(ViewId.FULL_SHARE_WE_CHAT_TIMELINE.getId(), "share_wechat_timelines.svg",
                ResourceUtil.getString(R.string.share_we_chat_time_line)));
        items.add(createShareItem(ViewId.FULL_SHARE_QQ.getId(), "share_qq_friends.svg",
                ResourceUtil.getString(R.string.share_qq_friends)));
        items.add(createShareItem(ViewId.FULL_SHARE_QQ_ZONE.getId(), "share_qq_zone.svg",
                ResourceUtil.getString(R.string.share_qq_z)));
        items.add(createShareItem(ViewId.FULL_SHARE_COPY_LINK.getId(), "video_share_copylink.svg",
                ResourceUtil.getString(R.string.share_copy_url)));
        items.add(createShareItem(ViewId.FULL_SHARE_MORE.getId(), "video_more.svg",
                ResourceUtil.getString(R.string.share_more)));
        gridAdapter.setItems(items);
        gridView.setAdapter(gridAdapter);

        LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        gridLayoutParams.topMargin = DimenUtils.dpToPx(20.0f);
        // The grid gets 35dp on both sides, while the title has only a 35dp left margin.
        gridLayoutParams.leftMargin = gridLayoutParams.rightMargin = DimenUtils.dpToPx(35.0f);
        contentLayout.addView(gridView, gridLayoutParams);
        gridView.setOnItemClickListener(new ShareItemClickListener(this));
    }

    // Gives the grid item click listener access to the panel's click listener.
    static View.OnClickListener getClickListener(VideoSharePanel panel) {
        return panel.clickListener;
    }

    private ShareGridAdapter.ShareGridItem createShareItem(int id, String iconPath, String title) {
        ShareGridAdapter.ShareGridItem item = new ShareGridAdapter.ShareGridItem();
        item.id = id;
        item.iconPath = iconPath;
        item.title = title;
        return item;
    }

    @Override
    public void updateLayoutForShowFrom() {
        // Bottom: 4 columns, 40dp and 20dp spacing, title size 20 and a 30dp top margin; otherwise
        // the constructor's values. Setting titleLayoutParams again makes the new margin take
        // effect, and the left margin stays 35dp in both cases.
        if (showFrom == ShowFrom.Bottom) {
            gridView.setNumColumns(4);
            int densityFlag = ResourceUtil.sDensityFlag;
            gridView.setHorizontalSpacing(DimenUtils.dpToPx(40.0f));
            gridView.setVerticalSpacing(DimenUtils.dpToPx(20.0f));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(20.0f));
            titleLayoutParams.topMargin = DimenUtils.dpToPx(30.0f);
            titleView.setLayoutParams(titleLayoutParams);
        } else {
            gridView.setNumColumns(3);
            int densityFlag = ResourceUtil.sDensityFlag;
            gridView.setHorizontalSpacing(DimenUtils.dpToPx(30.0f));
            gridView.setVerticalSpacing(DimenUtils.dpToPx(16.0f));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(14.0f));
            titleLayoutParams.topMargin = DimenUtils.dpToPx(40.0f);
            titleView.setLayoutParams(titleLayoutParams);
        }
    }

    public void requestGridFocus() {
        gridView.requestFocus();
    }

    @Override
    public int getPanelHeight() {
        // Bottom: 270dp tall; otherwise full height.
        if (showFrom == ShowFrom.Bottom) {
            int densityFlag = ResourceUtil.sDensityFlag;
            return DimenUtils.dpToPx(270.0f);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        // Bottom: full width; otherwise 284dp wide.
        if (showFrom == ShowFrom.Bottom) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        int densityFlag = ResourceUtil.sDensityFlag;
        return DimenUtils.dpToPx(284.0f);
    }

    /**
     * The same listener also handles clicks on the panel itself, which pass the panel as the view.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        setOnClickListener(clickListener);
    }
}
