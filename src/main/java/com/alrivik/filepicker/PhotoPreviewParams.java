package com.alrivik.filepicker;

import com.alrivik.filepicker.model.FileData;

import java.util.ArrayList;
import java.util.List;

/**
 * What the photo preview window opens with: the photo tapped, the photos to page through, the
 * photos already picked, how many may be picked, and whom to tell of changes and of the confirm.
 */
public class PhotoPreviewParams {

    /** Told when the preview picks or drops a photo. */
    public interface ItemUpdateListener {
        void onItemUpdate(FileData data, boolean select);
    }

    private final FileData current;
    private final List<FileData> fileList;
    private final List<FileData> photoList;
    private final int maxCount;
    private FilePickerConfig.Options options;
    private ItemUpdateListener itemUpdateListener;
    private Runnable confirmListener;

    public PhotoPreviewParams(FileData current, List<FileData> fileList, List<FileData> photoList, int maxCount) {
        this.current = current;
        this.fileList = fileList == null ? new ArrayList<>() : fileList;
        this.photoList = photoList == null ? new ArrayList<>() : photoList;
        this.maxCount = maxCount;
    }

    public FileData getCurrent() {
        return current;
    }

    /** Where the tapped photo stands in the file list, or 0 when it is not there. */
    public int getCurrentIndex() {
        int index = fileList.indexOf(current);
        return Math.max(index, 0);
    }

    public List<FileData> getFileList() {
        return fileList;
    }

    public List<FileData> getPhotoList() {
        return photoList;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public FilePickerConfig.Options getOptions() {
        return options;
    }

    public void setOptions(FilePickerConfig.Options options) {
        this.options = options;
    }

    public void setItemUpdateListener(ItemUpdateListener listener) {
        this.itemUpdateListener = listener;
    }

    public void setConfirmListener(Runnable listener) {
        this.confirmListener = listener;
    }

    /** The preview picked (select) or dropped a photo. */
    public void notifyItemUpdate(FileData data, boolean select) {
        if (itemUpdateListener != null) {
            itemUpdateListener.onItemUpdate(data, select);
        }
    }

    /** The preview's confirm button was tapped. */
    public void notifyConfirm() {
        if (confirmListener != null) {
            confirmListener.run();
        }
    }
}
