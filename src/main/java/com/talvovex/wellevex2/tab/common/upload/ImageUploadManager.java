package com.talvovex.wellevex2.tab.common.upload;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uploads the images picked in an image picker window. Each picked file becomes one
 * {@link UploadFileItem} uploaded through {@link UploadManager}; the one listener hears onStart when
 * a list is handed over, onStatusChanged with the old and new item count, onResult for each item
 * (status 0 with the upload response, or the failure code with the error message) and onProgress
 * with the number of items finished so far. Handing over a new list cancels the uploads of the
 * previous one.
 */
public class ImageUploadManager {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = -1;

    private UploadListener listener;
    private final List<UploadFileItem> fileItems = new ArrayList<>();
    private final List<UploadFileItem> finishedItems = new ArrayList<>();

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public List<UploadFileItem> getFileItems() {
        return fileItems;
    }

    public boolean isAllFinished() {
        return finishedItems.size() >= fileItems.size();
    }

    public void setPickImageList(List<ImagePickItem> pickList) {
        for (UploadFileItem item : new ArrayList<>(fileItems)) {
            if (!finishedItems.contains(item)) {
                UploadManager.getInstance().cancelUpload(item);
            }
        }
        int oldCount = fileItems.size();
        fileItems.clear();
        finishedItems.clear();
        if (pickList != null) {
            for (ImagePickItem pick : pickList) {
                if (pick == null) {
                    continue;
                }
                UploadFileItem item = new UploadFileItem(pick.path);
                item.setLocalPath(pick.getFileFrom());
                // A cloud pick's file id travels in extraInfo, as MellaZoJumpConverter does.
                item.setExtraInfo(pick.getCloudDriveFid());
                item.setWidth(pick.width);
                item.setHeight(pick.height);
                fileItems.add(item);
            }
        }
        if (listener != null) {
            listener.onStatusChanged(oldCount, fileItems.size());
            listener.onStart();
        }
        for (UploadFileItem item : new ArrayList<>(fileItems)) {
            UploadManager.getInstance().upload(item, false, stateListener);
        }
    }

    private void onItemDone(UploadFileItem item, int statusCode, Object extras) {
        if (!fileItems.contains(item) || finishedItems.contains(item)) {
            return;
        }
        finishedItems.add(item);
        if (listener != null) {
            listener.onResult(item, statusCode, extras);
            listener.onProgress(finishedItems.size());
        }
    }

    private final UploadStateListener stateListener = new UploadStateListener() {
        @Override
        public void onStart(UploadFileItem item, Map<String, String> requestParams) {
            // UploadManager calls onStart alone when the item's response is already at hand.
            if (item.getResponse() != null) {
                onItemDone(item, STATUS_SUCCESS, item.getResponse());
            }
        }

        @Override
        public void onFinish(UploadFileItem item) {
            onItemDone(item, STATUS_SUCCESS, item.getResponse());
        }

        @Override
        public void onCancel(UploadFileItem item) {
            fileItems.remove(item);
            finishedItems.remove(item);
        }

        @Override
        public void onFailure(UploadFileItem item, String errorCode, String errorMsg, Map<String, String> requestParams) {
            int code = STATUS_FAILED;
            try {
                code = Integer.parseInt(errorCode);
                if (code == STATUS_SUCCESS) {
                    code = STATUS_FAILED;
                }
            } catch (Exception e) {
            }
            onItemDone(item, code, errorMsg);
        }

        @Override
        public void onProgress(UploadFileItem item, int progress) {
        }
    };
}
