/*
 * Tracks the topic boxes on one study page and which of them are selected, and tells listeners
 * through a TopicPageNotifier after each change. onPageChanged loads a new page: it finds the
 * page's OCR entry, measures the rotated image, turns each OCR line into a detected item and keeps
 * manual items that still fall on the page. The detect switch decides whether those detected items
 * sit in the active list, where they are always put at the front. Edit results from the session
 * remove items again, and applyDetectResult merges an edit diff by id.
 */
package com.alrivik.feature.study.testpaper.model;

import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.result.EditResultSession;
import com.alrivik.feature.study.edit.result.data.PageUpdateResult;
import com.alrivik.feature.study.edit.result.domain.model.update.CropUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.DomainRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.RotationUpdate;
import com.alrivik.brivanix.utils.ImageSizeUtils;

import app.edit.config.ImageCache;

import java.util.ArrayList;
import java.util.List;

import imaging.BitmapEffects;

import app.paper.edit.PaperEditor;

import cropresult.ChangeSet;
import topicmodel.TopicBox;

import study.split.core.PageCache;
import study.split.core.PageEntry;

import topic.OcrLine;
import topic.OcrResult;
import topic.TopicItem;
import topic.TopicDetectResult;

public class TopicSelectionModel implements EditResultSession {

    /**
     * Key of the page now loaded; compared in onPageChanged so the same page is not rebuilt twice.
     */
    @Nullable
    private PageCache.PageKey pageKey;
    /**
     * Crop info of the loaded page; stays null until a page loads, and while null createSnapshot
     * returns null.
     */
    private ImageCache.CropInfo pageInfo;
    @Deprecated
    private int pageStart = 0;
    private int pageEnd;
    private boolean detectEnabled;
    @NonNull
    private final String sourceId;
    @NonNull
    private final int[] imageSize = new int[2];

    /**
     * Raw OCR lines of the current page, cleared and refilled on each page change.
     */
    private final List<OcrLine> topics;
    /**
     * Items built from the current page's OCR lines; they are in activeItems only while detection
     * is enabled.
     */
    private final List<TopicItem> hiddenItems;
    /**
     * Items in display order: detected items first when enabled, then manual ones. All lookups and
     * selection work on this list.
     */
    private final List<TopicItem> activeItems;
    private final TopicPageNotifier notifier;

    public TopicSelectionModel(@NonNull String sourceId) {
        topics = new ArrayList<>();
        hiddenItems = new ArrayList<>();
        activeItems = new ArrayList<>();
        this.sourceId = sourceId;
        notifier = new TopicPageNotifier();
    }

    /**
     * Linear scan that returns the first active item with the given id, or null; hiddenItems are
     * only found while they are in the active list.
     */
    @Nullable
    private TopicItem findItem(String id) {
        for (TopicItem item : activeItems) {
            if (TextUtils.equals(item.getId(), id)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onDataChanged(PageUpdateResult pageUpdateResult) {
    }

    @Override
    public void onUpdateRequested(@NonNull EditUpdateRequest request, @NonNull EditRequestCallback.CallbackResult results) {
        if (!results.succeeded) {
            return;
        }
        // A domain, crop or rotation edit drops every active item whose isHidden flag is false,
        // and deselects it first. Failed results were ignored above.
        if (request instanceof DomainRequest || request instanceof CropUpdate || request instanceof RotationUpdate) {
            List<TopicItem> toDeleted = new ArrayList<>();
            for (TopicItem item : activeItems) {
                if (!item.isHidden()) {
                    item.setSelected(false);
                    toDeleted.add(item);
                }
            }
            // Listeners hear of it only when something was removed.
            if (activeItems.removeAll(toDeleted)) {
                notifier.onTopicTag(getSourceId(), TopicPageListener.Tag.DEFAULT_UPDATE);
            }
        }
    }

    @Override
    public void onCancelled() {
    }

    public void addListener(TopicPageListener listener) {
        notifier.addListener(listener);
    }

    /**
     * Returns false with no change if detection is already off. Otherwise it removes and deselects
     * the items flagged hidden, and it notifies even when none were removed.
     */
    public boolean disableDetect() {
        if (!detectEnabled) {
            return false;
        }
        detectEnabled = false;
        List<TopicItem> toDeleted = new ArrayList<>();
        for (TopicItem item : activeItems) {
            if (item.isHidden()) {
                item.setSelected(false);
                toDeleted.add(item);
            }
        }
        activeItems.removeAll(toDeleted);
        notifier.onTopicTag(getSourceId(), TopicPageListener.Tag.DISABLE_DETECT);
        return true;
    }

    public boolean enableDetect() {
        if (detectEnabled) {
            return false;
        }
        // The flag is set before the checks below, so detection counts as on even when this
        // returns false.
        detectEnabled = true;
        if (hiddenItems.isEmpty()) {
            return false;
        }
        // If the first detected item is already active, the list was inserted before; this stops
        // it being inserted twice.
        if (activeItems.contains(hiddenItems.get(0))) {
            return false;
        }
        activeItems.addAll(0, hiddenItems);
        notifier.onTopicTag(getSourceId(), TopicPageListener.Tag.ENABLE_DETECT);
        return true;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageEnd() {
        return pageEnd;
    }

    @NonNull
    public List<TopicItem> getSelectedItems() {
        ArrayList<TopicItem> list = new ArrayList<>();
        for (TopicItem item : activeItems) {
            if (item.isSelected()) {
                list.add(item);
            }
        }
        return list;
    }

    @NonNull
    public String getSourceId() {
        return sourceId;
    }

    public int getItemCount() {
        return activeItems.size();
    }

    /**
     * Copies the active list into a new list, so later changes here do not reorder the snapshot's
     * list; the items themselves are shared.
     */
    public TopicDetectResult createSnapshot() {
        if (pageInfo == null) {
            return null;
        }
        return new TopicDetectResult(sourceId, new ArrayList<>(activeItems), pageInfo, imageSize[0], imageSize[1]);
    }

    /**
     * Tries the display, then cropped, then original image, and stops at the first whose crop hash
     * finds a page entry. A later lookup overwrites cropInfo even when it returns null, while
     * currentKey keeps the last key built.
     */
    public void onPageChanged(PaperEditor editor) {
        ImageCache imageCache = editor.getDomainModel().getDocumentLoader();
        PageCache pageCache = editor.getDomainModel().getPageStore();
        PageCache.PageKey currentKey = null;
        ImageCache.CropInfo cropInfo = imageCache.getCropInfo(editor.getInfo().getDisplayImage());
        PageEntry pageEntry = null;
        if (cropInfo != null) {
            currentKey = new PageCache.PageKey(cropInfo.getSignature().getHash(), PageEntry.EntryMarker.ORIGINAL);
            pageEntry = pageCache.get(currentKey);
        }
        if (pageEntry == null) {
            cropInfo = imageCache.getCropInfo(editor.getInfo().getCroppedImage());
            if (cropInfo != null) {
                currentKey = new PageCache.PageKey(cropInfo.getSignature().getHash(), PageEntry.EntryMarker.ORIGINAL);
                pageEntry = pageCache.get(currentKey);
            }
        }
        if (pageEntry == null) {
            cropInfo = imageCache.getCropInfo(editor.getInfo().getOriginalImage());
            if (cropInfo != null) {
                currentKey = new PageCache.PageKey(cropInfo.getSignature().getHash(), PageEntry.EntryMarker.ORIGINAL);
                pageEntry = pageCache.get(currentKey);
            }
        }
        // Same page as before: nothing is reloaded and nothing is notified.
        if (currentKey != null && currentKey.equals(pageKey)) {
            return;
        }
        if (cropInfo == null) {
            return;
        }
        boolean success = false;
        String imagePath = CyleRioHelper.getCacheFilePath(cropInfo.getCachePath());
        if (!TextUtils.isEmpty(imagePath)) {
            // Normalizes any rotation to 0..359, for example -90 gives (-90 + 360) % 360 = 270.
            int rotation = (BitmapEffects.getRotation(imagePath) % 360 + 360) % 360;
            int[] array = ImageSizeUtils.getImageSize(imagePath);
            if (array[0] != 0 && array[1] != 0) {
                int width = array[0];
                int height = array[1];
                // Swap width and height for images rotated by a quarter turn
                if (rotation == 90 || rotation == 270) {
                    // For example a 4000x3000 file rotated by 90 is stored as 3000x4000.
                    int tmp = width;
                    width = height;
                    height = tmp;
                }
                imageSize[0] = width;
                imageSize[1] = height;
                success = true;
            }
        }
        // An unreadable path or a zero size leaves the previous page state untouched.
        if (!success) {
            return;
        }
        pageKey = currentKey;
        pageStart = 0;
        pageEnd = 0;
        pageInfo = cropInfo;
        topics.clear();
        // Old detected items must leave activeItems before hiddenItems is cleared, since
        // afterwards they can no longer be found.
        if (detectEnabled) {
            activeItems.removeAll(hiddenItems);
        }
        hiddenItems.clear();
        if (pageEntry != null) {
            OcrResult ocrResult = (OcrResult) pageEntry.getValue();
            // A page with no OCR lines ends here with empty detected lists and no notification.
            if (ocrResult == null || ocrResult.getLines().isEmpty()) {
                return;
            }
            pageStart = ocrResult.getPageStart();
            pageEnd = ocrResult.getPageEnd();
            topics.addAll(ocrResult.getLines());
            for (OcrLine line : ocrResult.getLines()) {
                hiddenItems.add(new TopicItem(cropInfo, line));
            }
            Rect rect = new Rect(0, 0, imageSize[0], imageSize[1]);
            List<TopicItem> toDeleted = new ArrayList<>();
            for (TopicItem item : activeItems) {
                // Rect.intersect also clips a kept item's rect to the page bounds. Items with no
                // overlap with the new page are dropped.
                if (!item.isHidden() && !item.getRect().intersect(rect)) {
                    toDeleted.add(item);
                }
            }
            activeItems.removeAll(toDeleted);
        }
        if (detectEnabled) {
            // Detected items go ahead of the manual ones, matching enableDetect.
            activeItems.addAll(0, hiddenItems);
            notifier.onTopicTag(getSourceId(), TopicPageListener.Tag.DEFAULT_UPDATE);
        }
    }

    public boolean isDetectEnabled() {
        return detectEnabled;
    }

    /**
     * Removals are applied first, then updates; ids that match no active item are skipped.
     */
    public void applyDetectResult(@NonNull ChangeSet changeSet) {
        List<TopicItem> removed = new ArrayList<>();
        for (TopicBox topicBox : changeSet.getDiff().getRemoved()) {
            TopicItem item = findItem(topicBox.getId());
            if (item != null) {
                removed.add(item);
            }
        }
        activeItems.removeAll(removed);
        for (TopicBox topicBox : changeSet.getDiff().getUpdated()) {
            // Boxes not flagged as changed are ignored.
            if (!topicBox.isChanged()) {
                continue;
            }
            TopicItem topicItem = findItem(topicBox.getId());
            if (topicBox.isNew()) {
                // A new box becomes a manual item that starts selected. It is built with the
                // current pageInfo and appended after the existing items.
                TopicItem item = new TopicItem(topicBox.getId(), getSourceId(), pageInfo);
                item.setManual(true);
                item.setText(topicBox.getText());
                item.setModified(false);
                activeItems.add(item);
                item.setSelected(true);
            } else {
                if (topicItem != null) {
                    topicItem.setText(topicBox.getText());
                }
            }
        }
        // Always notifies with no tag, even if the diff changed nothing.
        notifier.onTopicTag(getSourceId(), null);
    }

    /**
     * Selects every item; returns true only if at least one was unselected, and notifies only
     * then.
     */
    public boolean selectAll() {
        boolean changed = false;
        for (TopicItem item : activeItems) {
            if (!item.isSelected()) {
                changed = true;
            }
            item.setSelected(true);
        }
        if (changed) {
            notifier.onTopicTag(getSourceId(), null);
        }
        return changed;
    }

    /**
     * Selects the first item with this id that is not yet selected. Returns false if none matches
     * or it is already selected.
     */
    public boolean select(String topicItemId) {
        boolean changed = false;
        for (TopicItem item : activeItems) {
            if (TextUtils.equals(item.getId(), topicItemId) && !item.isSelected()) {
                item.setSelected(true);
                changed = true;
                break;
            }
        }
        if (changed) {
            notifier.onTopicTag(getSourceId(), null);
        }
        return changed;
    }

    /**
     * Clears every selection; returns and notifies true only if some item had been selected.
     */
    public boolean deselectAll() {
        boolean changed = false;
        for (TopicItem item : activeItems) {
            if (item.isSelected()) {
                changed = true;
            }
            item.setSelected(false);
        }
        if (changed) {
            notifier.onTopicTag(getSourceId(), null);
        }
        return changed;
    }

    /**
     * Deselects the first selected item with this id; returns false when nothing changed.
     */
    public boolean deselect(String topicItemId) {
        boolean changed = false;
        for (TopicItem item : activeItems) {
            if (TextUtils.equals(item.getId(), topicItemId) && item.isSelected()) {
                item.setSelected(false);
                changed = true;
                break;
            }
        }
        if (changed) {
            notifier.onTopicTag(getSourceId(), null);
        }
        return changed;
    }

    @Override
    public void release() {
        notifier.release();
    }
}
