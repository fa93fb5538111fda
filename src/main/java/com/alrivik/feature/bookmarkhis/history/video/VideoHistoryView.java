/*
 * Shows the video history in a ListView whose adapter reads the items list and the selected set.
 * Loading is asynchronous: loadData and search ask VideoHistoryLoader, and the result reaches
 * setHistoryData through the history window. The remembered keyword lets refreshOnShow and the
 * reload after a deletion repeat the current search. In edit mode a tap toggles a row's selection
 * instead of opening its page, and deletion asks for confirmation, removes the records on a worker
 * thread, then reloads on the UI thread.
 */
package com.alrivik.feature.bookmarkhis.history.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import messaging.MessageBus;
import videohistory.VideoHistoryRecord;

/**
 * The video tab of the history window: watched videos, newest first, with their day; a tap opens
 * the page of the video, edit mode selects videos for deletion.
 */
@SuppressLint("ViewConstructor")
public class VideoHistoryView extends BaseHistoryView {
    private final ListView listView;
    private final VideoAdapter adapter = new VideoAdapter();
    private final List<VideoHistoryRecord> items = new ArrayList<>();
    /**
     * The records checked in edit mode; setHistoryData trims it to the records still listed.
     */
    private final Set<VideoHistoryRecord> selected = new HashSet<>();
    private boolean editMode;
    /**
     * Null or empty while the tab shows everything.
     */
    private String keyword;

    public VideoHistoryView(Context context, WindowManager2 windowManager, HistoryWindow window) {
        super(context, windowManager, window);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads all video history; the window hands it back through {@link #setHistoryData}. */
    public void loadData() {
        // Clearing the keyword makes a later refreshOnShow reload everything rather than the old
        // search.
        keyword = null;
        VideoHistoryLoader.getInstance().load(mHistoryWindow);
    }

    /** Searches the video history for the keyword; an empty keyword loads everything. */
    public void search(String keyword) {
        // An empty keyword goes through loadData so the stored keyword is cleared too.
        if (TextUtils.isEmpty(keyword)) {
            loadData();
        } else {
            this.keyword = keyword;
            VideoHistoryLoader.getInstance().search(mHistoryWindow, keyword);
        }
    }

    /** Reloads what the tab shows (the current search, if any) when the window shows again. */
    public void refreshOnShow() {
        if (TextUtils.isEmpty(keyword)) {
            loadData();
        } else {
            search(keyword);
        }
    }

    /**
     * Replaces the rows with the loader's records flattened in day order. An empty result shows
     * the animated empty view and resets the window's edit state when no search is active, or the
     * search empty view otherwise; either way the window learns whether the "video" tab has rows.
     */
    public void setHistoryData(VideoHistoryLoader.VideoHistoryData data, String keyword) {
        this.keyword = keyword;
        items.clear();
        if (data != null) {
            items.addAll(data.getAll());
        }
        // Drops selections of records no longer listed: with 3 selected and 2 of them deleted, 1
        // stays selected. This keeps selected a subset of items, which isSelectAll's size
        // comparison needs.
        selected.retainAll(items);
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            listView.setVisibility(GONE);
            if (TextUtils.isEmpty(keyword)) {
                showEmptyViewWithLottieWithoutClear();
                // Only an empty tab resets edit state; a search that matches nothing leaves it
                // alone.
                mHistoryWindow.resetEditState();
            } else {
                showEmptyViewInSearch();
            }
            mHistoryWindow.onTabEmpty("video");
        } else {
            hideLottieEmptyView();
            listView.setVisibility(VISIBLE);
            mHistoryWindow.onTabNotEmpty("video");
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isSelect() {
        return !selected.isEmpty();
    }

    public boolean isSelectAll() {
        // False on an empty list, so "select all" is never reported with nothing to select.
        return !items.isEmpty() && selected.size() == items.size();
    }

    /** Switches edit mode on (when allowed) or off. */
    public void handleEditMode() {
        // When mCanEnterEditMode is false this always ends edit mode; when true it toggles.
        editMode = mCanEnterEditMode && !editMode;
        if (!editMode) {
            selected.clear();
        }
        adapter.notifyDataSetChanged();
    }

    public void quitEditModel() {
        editMode = false;
        // unSelectAll also redraws the rows and updates the window's select-all state.
        unSelectAll();
    }

    /** Selects everything, or clears the selection when everything is selected. */
    public void handleSelectAll() {
        if (isSelectAll()) {
            selected.clear();
        } else {
            selected.addAll(items);
        }
        adapter.notifyDataSetChanged();
        mHistoryWindow.updateSelectAllState();
    }

    public void unSelectAll() {
        selected.clear();
        adapter.notifyDataSetChanged();
        mHistoryWindow.updateSelectAllState();
    }

    /**
     * Asks before deleting the selected videos; batch false means everything was selected to
     * clear the tab.
     */
    public void showDeleteDialog(boolean batch) {
        if (selected.isEmpty()) {
            return;
        }
        // Copied now so a selection change while the dialog is open does not change what gets
        // deleted.
        final List<VideoHistoryRecord> toDelete = new ArrayList<>(selected);
        ProDialog2 dialog = new ProDialog2(getContext(), false, false);
        // The clear-all title is used only when batch is false and every row is selected;
        // otherwise the title is formatted with the count, e.g. 3 selected gives the message for
        // 3.
        dialog.setDialogTitle(!batch && isSelectAll()
                ? ResourceUtil.getString(R.string.delete_history_dialog_title)
                : String.format(ResourceUtil.getString(R.string.text_history_delete_text), toDelete.size()));
        dialog.setDialogContent(ResourceUtil.getString(R.string.delete_history_dialog_tip));
        dialog.setDialogType(1);
        dialog.setOnClickListener(new ProDialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog3 d, int clickType, Object extra) {
                if (clickType == ProDialog3.ID_BUTTON_YES) {
                    deleteRecords(toDelete);
                }
                return false;
            }
        });
        dialog.show();
    }

    private void deleteRecords(final List<VideoHistoryRecord> toDelete) {
        // The store rewrites its preferences on delete, so it runs on a worker thread.
        ThreadManager.execute(() -> {
            VideoHistoryManager.getInstance().deleteRecords(toDelete);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                // Back on the UI thread, the deleted records leave the selection, then the tab
                // reloads with the current keyword.
                selected.removeAll(toDelete);
                refreshOnShow();
            });
        });
    }

    private void onItemClick(int position) {
        // Positions outside the current rows are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        VideoHistoryRecord record = items.get(position);
        if (editMode) {
            // remove returns false when the record was not selected, so a tap toggles it.
            if (!selected.remove(record)) {
                selected.add(record);
            }
            adapter.notifyDataSetChanged();
            mHistoryWindow.updateSelectAllState();
            return;
        }
        // Opens the page URL, falling back to the video URL; with neither, the tap does nothing.
        String url = !TextUtils.isEmpty(record.getPageUrl()) ? record.getPageUrl() : record.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // Rebinding every row reapplies the text colours in bind.
        adapter.notifyDataSetChanged();
    }

    private final class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a Row; anything else gets a new Row.
            Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
            VideoHistoryRecord record = items.get(position);
            row.bind(record, editMode, selected.contains(record));
            return row;
        }
    }

    /**
     * A list row: an edit-mode checkbox beside a title line and a subtitle line of play time and
     * URL.
     */
    private static final class Row extends LinearLayout {
        private final CheckBox checkBox;
        private final TextView title;
        private final TextView subtitle;

        Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int pad = ResourceUtil.dpToPx(16f);
            setPadding(pad, ResourceUtil.dpToPx(10f), pad, ResourceUtil.dpToPx(10f));
            checkBox = new CheckBox(context);
            // Not clickable or focusable, so a tap reaches the ListView and onItemClick toggles
            // the selection.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            title = new TextView(context);
            title.setSingleLine(true);
            title.setEllipsize(android.text.TextUtils.TruncateAt.END);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(15f));
            subtitle = new TextView(context);
            subtitle.setSingleLine(true);
            subtitle.setEllipsize(android.text.TextUtils.TruncateAt.END);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f));
            texts.addView(title);
            texts.addView(subtitle);
            // Width 0 with weight 1 gives the texts the space left after the checkbox, so long
            // lines are ellipsized.
            addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        void bind(VideoHistoryRecord record, boolean editMode, boolean checked) {
            checkBox.setVisibility(editMode ? VISIBLE : GONE);
            checkBox.setChecked(checked);
            String name = record.getTitle();
            // An untitled video shows its video URL.
            title.setText(TextUtils.isEmpty(name) ? record.getVideoUrl() : name);
            // A record without a time shows an empty time part.
            CharSequence time = record.getTime() > 0
                    ? DateFormat.format("yyyy-MM-dd HH:mm", record.getTime()) : "";
            String url = !TextUtils.isEmpty(record.getPageUrl()) ? record.getPageUrl() : record.getVideoUrl();
            // The subtitle is the time, two spaces and the page URL (or video URL); a null URL
            // leaves only the time.
            subtitle.setText(time + "  " + (url == null ? "" : url));
            // Colours are set on each bind, so a theme change takes effect when the adapter
            // redraws.
            title.setTextColor(ResourceUtil.getColor("Text_Grey1"));
            subtitle.setTextColor(ResourceUtil.getColor("Text_Grey3"));
        }
    }
}
