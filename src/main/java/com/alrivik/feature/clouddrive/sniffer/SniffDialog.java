/*
 * Builds a bottom dialog entirely in code: a title with the resource count, then a fixed-height
 * scroll area that holds a header for each non-empty group and a row for each visible item. Each
 * row gets buttons chosen from its item's type and state. setData and setLoading both rebuild
 * every view from the current SnifferItemList. Clicks read the listener at click time, so
 * setListener can come before or after setData. itemViews keeps the visible rows in order so
 * scrollTo can find a row by position.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom dialog that lists what the sniffer found on a page, by group (videos, pages with
 * videos, cloud links, documents ...). Each item offers the actions that fit its type; each group
 * can be saved as a whole. The listener carries out the actions.
 */
public class SniffDialog extends Dialog {

    /** What the user asked to do with an item. */
    public enum ActionType {
        OPEN_URL,
        DOWNLOAD,
        PLAY,
        /**
         * Asks for the playable video behind a page item. It is offered only while no attempt has
         * run or after one failed.
         */
        DEEP_SNIFF,
        SAVE_TO,
        SAVE_TO_FAST,
        SAVE_TO_RETRY,
        OPEN,
        DOWNLOAD_AND_OPEN
    }

    /**
     * Its three methods are called from item buttons (onActionClick), group headers (saveAll) and
     * the dialog's show listener (onShow).
     */
    public interface SniffDialogListener {
        void onActionClick(ActionType action, SnifferItem item);

        void saveAll(SnifferItemList list, SnifferItemGroup group);

        void onShow();
    }

    protected final LinearLayout rootView;
    protected final LinearLayout contentView;
    private final ScrollView scrollView;
    private final TextView titleView;
    /**
     * Holds only item rows, in display order, with no headers and no hidden items. An index here
     * is the position that scrollTo takes.
     */
    private final List<View> itemViews = new ArrayList<>();
    private SniffDialogListener listener;
    private SnifferItemList data;

    public SniffDialog(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView, which comes
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(ResourceUtil.getColor("Panel_White"));
        int pad = ResourceUtil.dpToPx(16f);
        rootView.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(17f));
        titleView.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        rootView.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView = new ScrollView(context);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The list area is always 360dp tall; longer lists scroll inside it.
        rootView.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtil.dpToPx(360f)));
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        // The listener field is read when the dialog shows, so a listener set after construction
        // still gets onShow.
        setOnShowListener(d -> {
            if (listener != null) {
                listener.onShow();
            }
        });
    }

    @Override
    public void show() {
        // Gravity, transparent background and full width are applied to the window after
        // super.show().
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setListener(SniffDialogListener listener) {
        this.listener = listener;
    }

    public SniffDialogListener getListener() {
        return listener;
    }

    public SnifferItemList getData() {
        return data;
    }

    /** Shows the sniff list (rebuilding the rows). */
    public void setData(SnifferItemList list) {
        // The list is held by reference. Later changes to its items show only after the next
        // rebuild, for example through setLoading.
        this.data = list;
        rebuild();
    }

    /**
     * Refreshes the rows after item states changed (saving, downloading, deep sniffing);
     * showToast also tells the user that work is going on.
     */
    public void setLoading(boolean showToast) {
        rebuild();
        // Rows are rebuilt first. The toast appears only when some item is deep sniffing or has a
        // download started.
        if (showToast && hasRunningItem()) {
            com.alrivik.ui.toast.ToastManager.getInstance().showToast("正在处理，请稍候", 0);
        }
    }

    private boolean hasRunningItem() {
        if (data == null) {
            return false;
        }
        // Hidden items are checked too, so a hidden running item still triggers the toast.
        for (SnifferItemGroup group : data.getGroups()) {
            for (SnifferItem item : group.items) {
                if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.Processing
                        || item.getDownloadStatus() == SnifferItem.SnifferItemDownloadStatus.Start) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Scrolls the list so the row at the position (counting all items in order) is on top. */
    public void scrollTo(int position) {
        // Position 0 and positions outside the visible rows are ignored: with three rows, 3 does
        // nothing.
        if (position <= 0 || position >= itemViews.size()) {
            return;
        }
        View row = itemViews.get(position);
        // Posted to the view's queue so it runs after the current call returns, when the newly
        // added rows can have been laid out and getTop() has a value.
        scrollView.post(() -> scrollView.smoothScrollTo(0, row.getTop()));
    }

    protected void rebuild() {
        contentView.removeAllViews();
        itemViews.clear();
        // The title uses getCount(), not the number of rows built, so hidden items can make the
        // two differ.
        int count = data == null ? 0 : data.getCount();
        titleView.setText("发现 " + count + " 个资源");
        if (data == null) {
            return;
        }
        for (SnifferItemGroup group : data.getGroups()) {
            // Empty groups get no header. A group whose items are all hidden still gets one.
            if (group.items.isEmpty()) {
                continue;
            }
            contentView.addView(groupHeader(group));
            for (SnifferItem item : group.items) {
                // Hidden items get no row and no slot in itemViews, so scroll positions count
                // visible items only.
                if (item.isHidden) {
                    continue;
                }
                View row = itemRow(item);
                itemViews.add(row);
                contentView.addView(row);
            }
        }
    }

    private View groupHeader(final SnifferItemGroup group) {
        Context context = getContext();
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(0, ResourceUtil.dpToPx(12f), 0, ResourceUtil.dpToPx(4f));
        TextView name = new TextView(context);
        // Shows tabName, or the type's enum name when it is empty, with the group size including
        // hidden items, e.g. "VIDEO (3)".
        name.setText((TextUtils.isEmpty(group.tabName) ? group.type.name() : group.tabName)
                + " (" + group.items.size() + ")");
        name.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        header.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Save-all appears only for groups with more than one item, and never for cloud-link or
        // video-page groups.
        if (group.type != SnifferItem.Type.CLOUD && group.type != SnifferItem.Type.VIDEO_PAGE && group.items.size() > 1) {
            TextView saveAll = actionButton("全部保存");
            saveAll.setOnClickListener(v -> {
                if (listener != null) {
                    // Passes the dialog's data as it is at click time, not when the header was
                    // built.
                    listener.saveAll(data, group);
                }
            });
            header.addView(saveAll);
        }
        return header;
    }

    private View itemRow(final SnifferItem item) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, ResourceUtil.dpToPx(8f), 0, ResourceUtil.dpToPx(8f));
        TextView title = new TextView(context);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // Display text falls back from title to file name to the resolved URL.
        String text = !TextUtils.isEmpty(item.title) ? item.title
                : (!TextUtils.isEmpty(item.fileName) ? item.fileName : item.getResolvedUrl());
        title.setText(text);
        title.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        row.addView(title);
        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.END);
        // One button per action, in the order actionsOf returns them. Each click handler captures
        // its own action and item.
        for (ActionType action : actionsOf(item)) {
            TextView button = actionButton(labelOf(action, item));
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onActionClick(action, item);
                }
            });
            actions.addView(button);
        }
        row.addView(actions);
        return row;
    }

    /** The actions an item offers, by its type and state. */
    protected List<ActionType> actionsOf(SnifferItem item) {
        List<ActionType> list = new ArrayList<>();
        switch (item.type) {
            case CLOUD:
                list.add(ActionType.OPEN_URL);
                break;
            case VIDEO_PAGE:
                // A page item that is Processing matches no branch here, so it shows no buttons
                // until its deep sniff ends.
                if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.NONE
                        || item.deepSniffStatus == SnifferItem.DeepSniffStatus.Failed) {
                    list.add(ActionType.DEEP_SNIFF);
                } else if (item.deepSniffStatus == SnifferItem.DeepSniffStatus.Success) {
                    list.add(ActionType.PLAY);
                    list.add(ActionType.SAVE_TO);
                }
                break;
            case VIDEO:
            case AUDIO:
                list.add(ActionType.PLAY);
                list.add(ActionType.DOWNLOAD);
                list.add(ActionType.SAVE_TO);
                break;
            case DOC:
                list.add(ActionType.DOWNLOAD_AND_OPEN);
                list.add(ActionType.SAVE_TO);
                break;
            // Every type not named above offers download and save.
            default:
                list.add(ActionType.DOWNLOAD);
                list.add(ActionType.SAVE_TO);
                break;
        }
        // After a finished download, DOWNLOAD is dropped and OPEN is added at the end, so a video
        // shows PLAY, SAVE_TO, OPEN. A document keeps DOWNLOAD_AND_OPEN and gains OPEN; a cloud
        // link gains OPEN.
        if (item.getDownloadStatus() == SnifferItem.SnifferItemDownloadStatus.Success) {
            list.remove(ActionType.DOWNLOAD);
            list.add(ActionType.OPEN);
        }
        return list;
    }

    private static String labelOf(ActionType action, SnifferItem item) {
        switch (action) {
            case OPEN_URL:
                return "打开";
            case DOWNLOAD:
                return "下载";
            case PLAY:
                return "播放";
            case DEEP_SNIFF:
                // The same action reads as a retry once the last deep sniff has failed.
                return item.deepSniffStatus == SnifferItem.DeepSniffStatus.Failed ? "重新查找" : "查找视频";
            case SAVE_TO:
                return "存网盘";
            case SAVE_TO_FAST:
                return "极速存";
            case SAVE_TO_RETRY:
                return "重试";
            case OPEN:
                return "查看";
            case DOWNLOAD_AND_OPEN:
                return "打开文档";
            default:
                // Any action with no text of its own shows its enum name.
                return action.name();
        }
    }

    /**
     * Shared button style for item actions and the save-all header. It is protected so subclasses
     * can reuse it.
     */
    protected TextView actionButton(String label) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ResourceUtil.getColor("Text_Blue"));
        int padH = ResourceUtil.dpToPx(12f);
        int padV = ResourceUtil.dpToPx(6f);
        button.setPadding(padH, padV, padH, padV);
        return button;
    }
}
