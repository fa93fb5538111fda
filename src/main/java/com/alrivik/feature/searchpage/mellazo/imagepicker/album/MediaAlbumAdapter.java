/*
 * Holds album entries as FileData for a picker grid, tracks which entries are selected, and
 * reports each selection change to a ValueCallback as JSON. A tap on an item's index view goes to
 * onItemSelectClick, which toggles that entry, rebinds every row and dispatches the selection.
 * onBindViewHolder and restoreSelection recompute each entry's selected and selectable flags from
 * selectedItems, limitCount and maxCount. Videos and effect templates are capped at maxCount,
 * plain images at limitCount. restoreSelection matches entries against the paths from
 * setSelectedPaths and the id from setResourceId, so both must be set before it runs.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.mellazo.ui.UrlMatcher;
import messaging.MessageBus;
import app.model.MellaZoPresenter;
import urlutil.StringCrypto;

import host.HostHolder;

import com.talvovex.mediaviewer.ViewerState;
import com.bumptech.glide.Glide;
import com.bririlin.kmp_ai_studio.bean.AiHistoryData;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows are read from this list by position. clearItems empties it without notifying the view.
     */
    private final List<FileData> items = new ArrayList();
    /**
     * Cap used once a video or effect template is selected; nothing in this class changes it from
     * 1.
     */
    private int maxCount = 1;
    private boolean multiSelect;
    /**
     * Paths handed in by setSelectedPaths and matched by restoreSelection. A non-empty list also
     * disables videos and templates in single-select mode.
     */
    private final List<String> selectedPaths = new ArrayList();
    /**
     * Bind and restore test membership by reference (==), while remove and contains use equals.
     */
    private final List<FileData> selectedItems = new CopyOnWriteArrayList();
    private ValueCallback<JSONObject> callback;
    /**
     * Cap for plain images; also reported as max_count when no video or template is selected.
     */
    private int limitCount;
    private String resourceId;

    public MediaAlbumAdapter(int limitCount, boolean multiSelect) {
        this.limitCount = limitCount;
        this.multiSelect = multiSelect;
        items.clear();
    }

    /**
     * True for videos and effect templates, the kinds limited to maxCount and disabled once a
     * plain image is selected.
     */
    private static boolean isUnselectable(@NonNull FileData data) {
        if ("video".equals(data.getType())) return true;
        if (isEffectTemplate(data)) return true;
        return false;
    }

    /**
     * Ignored unless the view is a selectable item view. When a limited entry is already selected,
     * the list is cleared first. Tapping a second video therefore replaces the first, and the old
     * entry's flag is reset when its row rebinds.
     */
    public static void onItemSelectClick(MediaAlbumAdapter adapter, ASMediaAlbumPickerItemView itemView, View view) {
        if (itemView.isSelectItemView()) {
            // a video or effect template only allows a single selection
            if (adapter.hasLimitedSelected()) {
                adapter.selectedItems.clear();
            }
            FileData data = itemView.getData();
            if (data.isSelected()) {
                data.setSelected(false);
                data.setSelectable(false);
                adapter.selectedItems.remove(data);
            } else {
                data.setSelected(true);
                data.setSelectable(true);
                adapter.selectedItems.add(data);
            }
            // Once nothing is selected, the preset paths are dropped as well. A later
            // restoreSelection will not reselect them, and the single-select check in
            // onBindViewHolder stops disabling videos.
            if (adapter.selectedItems.isEmpty()) {
                adapter.selectedPaths.clear();
            }
            // Every row is rebound, not just the tapped one, because reaching or leaving a cap
            // changes the selectable flag of other rows.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            adapter.dispatchSelection();
        }
    }

    /**
     * The action is "selected" while anything is selected and "unselected" otherwise. With no
     * callback, the JSON is built and dropped, and a JSONException drops the update.
     */
    private void dispatchSelection() {
        JSONObject result = new JSONObject();
        try {
            result.put("action", !selectedItems.isEmpty() ? "selected" : "unselected");
            result.put("data", buildSelectionJson(selectedItems, true));
            if (callback != null) {
                callback.onReceiveValue(result);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Always writes status and isLogin. With selected false or an empty list, nothing else is
     * added. For example, with limitCount 9 and one image, max_count is 9; with a video selected
     * it is maxCount, 1.
     */
    private JSONObject buildSelectionJson(List<FileData> list, boolean selected) {
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            result.put("status", selected ? 1 : 0);
            result.put("isLogin", AccountManager.getInstance().isLogin());
            if (selected) {
                if (list.isEmpty()) {
                    return result;
                }
                for (FileData data : list) {
                    JSONObject item = new JSONObject();
                    item.put("file_media_id", data.getId());
                    item.put("file_duration", data.getDuration());
                    item.put("file_path", data.getFullPath());
                    item.put("file_thumbnail", data.getThumbnail());
                    item.put("select_idx", data.getSelectIdx());
                    item.put("file_type", data.getType());
                    item.put("file_name", data.getDisplayName());
                    item.put("modify_time", data.getModifyTime());
                    item.put("data_source", data.getDataSource());
                    // The duration goes out under both file_duration and duration.
                    item.put("duration", data.getDuration());
                    item.put("install_state", data.getInstallState());
                    item.put("size", data.getSize());
                    item.put("file_template_id", data.getTemplateId());
                    item.put("file_resource_id", data.getResourceId());
                    item.put("file_scene", data.getScene());
                    item.put("file_pag_info", data.getPagInfo());
                    item.put("file_private", data.isPrivate());
                    item.put("file_prompt", data.getQuery());
                    item.put("file_record_id", data.getRecordId());
                    item.put("file_has_ref_images", data.isHasRefImages());
                    array.put(item);
                }
                result.put("data", array);
                result.put("max_count", hasLimitedSelected() ? maxCount : limitCount);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Effect templates are recognised by scene only, whatever their type.
     */
    private static boolean isEffectTemplate(@NonNull FileData data) {
        if ("pag_video_image".equals(data.getScene()) || "txt_image_to_special_effects".equals(data.getScene())) {
            return true;
        }
        return false;
    }

    /**
     * True when some selected entry is an image that is not an effect template; this is the case
     * capped by limitCount.
     */
    public boolean hasSelectableImage() {
        if (!selectedItems.isEmpty()) {
            for (FileData selectedItem : selectedItems) {
                if ("image".equals(selectedItem.getType()) && !isEffectTemplate(selectedItem)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean isSelectedPathsEmpty() {
        return selectedPaths.isEmpty();
    }

    /**
     * True when some selected entry is a video or effect template, the case capped by maxCount.
     */
    public boolean hasLimitedSelected() {
        if (!selectedItems.isEmpty()) {
            for (FileData selectedItem : selectedItems) {
                if (isUnselectable(selectedItem)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares counts only; two empty lists give true.
     */
    public synchronized boolean isSelectionFull() {
        return selectedItems.size() >= selectedPaths.size();
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setOnItemChange(BookCaptureProcessor callback) {
    }

    public void setCallback(ValueCallback<JSONObject> callback) {
        this.callback = callback;
    }

    /**
     * A null or empty argument leaves the list empty.
     */
    public void setSelectedPaths(List<String> paths) {
        selectedPaths.clear();
        if (paths != null && !paths.isEmpty()) {
            selectedPaths.addAll(paths);
        }
    }

    /**
     * Replaces all rows with a full refresh, then re-sends the selection if anything is selected.
     * selectedItems is left as it was.
     */
    public void setItems(List<FileData> dataList) {
        items.clear();
        items.addAll(dataList);
        notifyDataSetChanged();
        if (!selectedItems.isEmpty()) {
            dispatchSelection();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Out-of-range positions give INVALID_TYPE; onCreateViewHolder ignores the type anyway.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= items.size()) {
            return RecyclerView.INVALID_TYPE;
        }
        return items.get(position).viewType;
    }

    /**
     * Only the inserted range is announced, so rows already shown keep their bound flags until
     * they rebind.
     */
    public void appendItems(List<FileData> dataList) {
        int start = items.size();
        items.addAll(dataList);
        notifyItemRangeInserted(start, dataList.size());
        if (!selectedItems.isEmpty()) {
            dispatchSelection();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final FileData data = items.get(position);
        final ASMediaAlbumPickerItemView itemView = (ASMediaAlbumPickerItemView) holder.itemView;
        boolean hasImage = hasSelectableImage();
        boolean hasLimited = hasLimitedSelected();
        // Cap reached: for example, with limitCount 3 and three images selected, every other row
        // becomes unselected and unselectable. Selected rows keep their flags.
        if ((hasImage && selectedItems.size() == limitCount) || (hasLimited && selectedItems.size() == maxCount)) {
            boolean selected = false;
            for (FileData item : selectedItems) {
                if (data == item) {
                    selected = true;
                }
            }
            if (!selected) {
                data.setSelected(false);
                data.setSelectable(false);
            }
        } else {
            boolean selected = false;
            for (FileData item : selectedItems) {
                if (data == item) {
                    selected = true;
                }
            }
            // Under the cap, any row not in the selection is enabled again. This undoes an earlier
            // disable once the selection shrinks.
            if (!selected) {
                data.setSelected(false);
                data.setSelectable(true);
            }
            // Precedence reads (!multiSelect && !selectedPaths.isEmpty()) || hasImage. Videos and
            // templates are disabled when an image is chosen, or when single-select mode starts
            // with preset paths.
            if ((!multiSelect && !selectedPaths.isEmpty() || hasImage) && isUnselectable(data)) {
                data.setSelected(false);
                data.setSelectable(false);
            }
        }
        // The tag holds the bound position; handlers read the entry back from the view instead of
        // capturing the position.
        itemView.setTag(position);
        itemView.setData(data);
        // The index view toggles selection, while a tap elsewhere on the item opens a preview.
        itemView.setIdxTxtOnClickListener(
                view -> onItemSelectClick(MediaAlbumAdapter.this, itemView, view)
        );
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileData data = itemView.getData();
                // Effect templates are opened from their pag info through the host presenter,
                // using the parsed record id. Any exception, including a failed parse, shows a
                // toast instead.
                if ("pag_video_image".equals(data.getScene())
                        || "txt_image_to_special_effects".equals(data.getScene())) {
                    try {
                        AiHistoryData temp = AiHistoryData.jsonToObject(data.getPagInfo());
                        String temlateId = temp != null ? temp.getRecordId() : null;
                        ((MellaZoPresenter) HostHolder.INSTANCE.getHost().getMellaZoPresenter())
                                .openVideoTemplate(temlateId, temp, "publisher", true);
                    } catch (Exception e) {
                        ToastManager.getInstance().showToast("暂不支持预览", 0);
                    }
                    return;
                }
                // Everything else opens the media viewer through the message bus, with position 2
                // for videos, 1 otherwise, and the full path as label.
                ViewerState viewerState = new ViewerState();
                viewerState.setPosition("video".equals(data.getType()) ? 2 : 1);
                viewerState.setLabel(data.getFullPath());
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_UGC_MUTIL_MEDIA_VIEWER, 0, 0, viewerState);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder is an ItemHolder whose selectableView is the same item view, which
        // onViewRecycled relies on.
        ASMediaAlbumPickerItemView albumView = new ASMediaAlbumPickerItemView(parent.getContext());
        albumView.resetImageLayout();
        ItemHolder holder = new ItemHolder(albumView);
        holder.selectableView = albumView;
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clears the Glide request and the drawable so a recycled row cannot show the old image.
        // Any error is ignored, and super is still called.
        if (holder instanceof ItemHolder) {
            try {
                ItemHolder itemHolder = (ItemHolder) holder;
                SelectableItemView selectableView = itemHolder.selectableView;
                Glide.with(selectableView.getContext()).clear(selectableView.getImageView());
                selectableView.getImageView().setImageDrawable(null);
            } catch (Throwable throwable) {
            }

        }
        super.onViewRecycled(holder);
    }

    /**
     * Matches only while preset paths exist. URL paths use UrlMatcher.matchesUrl, others need the
     * exact full path. A matching resourceId adds the entry once. Neither the view nor the
     * callback is notified here.
     */
    public void restoreSelection(List<FileData> restoredItems) {
        if (!selectedPaths.isEmpty()) {
            for (FileData restoredItem : restoredItems) {
                if (restoredItem == null) {
                    continue;
                }
                for (String selectedPath : selectedPaths) {
                    if (selectedPath != null) {
                        if (StringCrypto.isUrl(selectedPath)
                                && UrlMatcher.matchesUrl(selectedPath, restoredItem.getFullPath())) {
                            selectedItems.add(restoredItem);
                        } else {
                            if (selectedPath.equals(restoredItem.getFullPath())) {
                                selectedItems.add(restoredItem);
                            }
                        }
                    }
                }

                if (!TextUtils.isEmpty(resourceId)) {
                    if (!TextUtils.isEmpty(restoredItem.getResourceId()) && resourceId.equals(restoredItem.getResourceId())) {
                        if (!selectedItems.contains(restoredItem)) {
                            selectedItems.add(restoredItem);
                        }
                    }
                }

            }
        }

        if (!selectedItems.isEmpty()) {
            boolean hasImage = hasSelectableImage();
            boolean hasLimited = hasLimitedSelected();
            // Same cap rules as onBindViewHolder, except that entries found in the selection are
            // also marked selected here.
            if ((hasImage && selectedItems.size() == limitCount) || (hasLimited && selectedItems.size() == maxCount)) {
                for (FileData restoredItem : restoredItems) {
                    boolean found = false;
                    for (FileData selectedItem : selectedItems) {
                        if (restoredItem == selectedItem) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        restoredItem.setSelected(true);
                        restoredItem.setSelectable(true);
                    } else {
                        restoredItem.setSelected(false);
                        restoredItem.setSelectable(false);
                    }
                }
            } else {
                for (FileData restoredItem : restoredItems) {
                    boolean found = false;
                    for (FileData selectedItem : selectedItems) {
                        if (restoredItem == selectedItem) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        restoredItem.setSelected(true);
                        restoredItem.setSelectable(true);
                    } else {
                        restoredItem.setSelected(false);
                        restoredItem.setSelectable(true);
                    }
                    // Same precedence as in onBindViewHolder: videos and templates are disabled
                    // when an image is selected, or in single-select mode with preset paths.
                    if ((!multiSelect && !selectedPaths.isEmpty() || hasImage) && isUnselectable(restoredItem)) {
                        restoredItem.setSelected(false);
                        restoredItem.setSelectable(false);
                    }
                }
            }
        }
    }

    public void clearItems() {
        items.clear();
    }

    public int getItemTotal() {
        return items.size();
    }

    public boolean isItemsEmpty() {
        return items.isEmpty();
    }

    /**
     * True only when some preset path is non-empty and not a URL; URL paths never count.
     */
    public synchronized boolean hasValidSelectedPath() {
        if (selectedPaths.isEmpty()) {
            return false;
        }
        for (String path : selectedPaths) {
            if (!TextUtils.isEmpty(path) && !StringCrypto.isUrl(path)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Keeps the item view as a SelectableItemView so onViewRecycled can reach its image view.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public SelectableItemView selectableView;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
