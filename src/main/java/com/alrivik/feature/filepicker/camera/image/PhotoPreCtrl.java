package com.alrivik.feature.filepicker.camera.image;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.filepicker.BaseToolBar;
import com.alrivik.feature.filepicker.FilePickerCallback;
import com.alrivik.filepicker.PhotoPreviewParams;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

import jsapi.JsApiCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens the photo preview window. The message object is a PhotoPreViewModel, a
 * PhotoPreviewParams (the float album's preview) or Object[]{JsApiCallback, PhotoPreViewModel}
 * (a JS picker's preview). The preview's next step is answered to whoever opened it: the model's
 * callback, the params' confirm listener, and the JS callback with the picked photos.
 */
public class PhotoPreCtrl extends BaseController implements FilePickerCallback {

    /** The JS callback of the preview opened last; handleJsApiResult answers it. */
    private static JsApiCallback sJsCallback;

    private PhotoPreViewModel model;
    private PhotoPreviewParams previewParams;
    private AbsWindow window;

    /** The back button and the back key leave the preview without importing. */
    private final WindowCallBacks windowCallBacks = new WindowCallBacks() {
        @Override
        public void onWindowExitEvent(boolean animated) {
            closeWindow(false);
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    closeWindow(false);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public void onMessage(int what, Message message) {
        if (message == null) {
            return;
        }
        Object obj = message.obj;
        if (obj instanceof PhotoPreViewModel) {
            previewParams = null;
            sJsCallback = null;
            model = (PhotoPreViewModel) obj;
        } else if (obj instanceof PhotoPreviewParams) {
            previewParams = (PhotoPreviewParams) obj;
            sJsCallback = null;
            model = createModel(previewParams);
        } else if (obj instanceof Object[] && ((Object[]) obj).length >= 2
                && ((Object[]) obj)[1] instanceof PhotoPreViewModel) {
            Object[] args = (Object[]) obj;
            previewParams = null;
            sJsCallback = args[0] instanceof JsApiCallback ? (JsApiCallback) args[0] : null;
            model = (PhotoPreViewModel) args[1];
        } else {
            return;
        }
        if (model.getFileList() == null) {
            model.setFileList(new ArrayList<>());
        }
        if (PhotoPreViewModel.UI_STYLE.STYLE_AIGC.equals(model.getUiStyle())) {
            window = new AigcPhotoPreWindow(getContext(), this, model);
        } else {
            window = new PhotoPreWindow(getContext(), this, model);
        }
        window.setWindowCallBacks(windowCallBacks);
        getWindowManager().pushWindow(window, true);
    }

    @Override
    public void onNotification(int what, Message message) {
    }

    /**
     * The float album's preview pages through its file list from the photo tapped; picks and
     * drops go back to the album as they happen.
     */
    private static PhotoPreViewModel createModel(PhotoPreviewParams params) {
        PhotoPreViewModel viewModel = new PhotoPreViewModel();
        viewModel.setFileList(params.getFileList());
        viewModel.setCurrentIndex(params.getCurrentIndex());
        viewModel.setMaxCount(params.getMaxCount());
        viewModel.setShowAllFiles(true);
        viewModel.setRatioLimit(Float.MAX_VALUE);
        // The album lists only the files its config lets it pick, so none is refused here.
        viewModel.setAllowGif(true);
        viewModel.selectListener = params::notifyItemUpdate;
        return viewModel;
    }

    /**
     * The import button of the preview: the opener hears of it, the JS caller gets the picked
     * photos, and the preview closes.
     */
    @Override
    public void onNextStepClick() {
        PhotoPreViewModel viewModel = model;
        if (viewModel == null) {
            return;
        }
        if (viewModel.getCallback() != null) {
            viewModel.getCallback().onReceiveValue(true);
        }
        if (previewParams != null) {
            previewParams.notifyConfirm();
        }
        if (sJsCallback != null) {
            List<FileData> picked = new ArrayList<>();
            for (FileData data : new ArrayList<>(viewModel.getFileList())) {
                if (data != null && data.isSelected()) {
                    picked.add(data);
                }
            }
            String result = buildImportData(picked);
            if (!TextUtils.isEmpty(result)) {
                sJsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
        }
        closeWindow(true);
    }

    /** Closes the preview; its opener hears whether the photos were imported. */
    void closeWindow(boolean imported) {
        if (window != null) {
            getWindowManager().removeWindow(window, true);
        }
        if (model != null && model.getOnCloseListener() != null) {
            model.getOnCloseListener().onReceiveValue(imported);
        }
        window = null;
        model = null;
        previewParams = null;
    }

    /**
     * The JS result of picked photos: {"status":1,"data":[...]} with one object per photo in
     * pick order (select_idx), the keys the image picker answers with. Null for no photo.
     */
    public static String buildImportData(List<FileData> photos) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        List<JSONObject> items = new ArrayList<>();
        JSONObject result = new JSONObject();
        try {
            for (FileData data : photos) {
                if (data == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("file_media_id", data.getId());
                item.put("file_path", data.getFullPath());
                item.put("file_thumbnail", data.getThumbnail());
                item.put("select_idx", data.getSelectIdx());
                item.put("file_type", data.getType());
                item.put("file_name", data.getDisplayName());
                item.put("modify_time", data.getModifyTime());
                item.put("size", data.getSize());
                item.put("ratio", data.getRatio());
                item.put("width", data.getWidth());
                item.put("height", data.getHeight());
                item.put("image_cache_id", CacheEntry2.ImageCacheEntry.getCacheIdByPath(data.getFullPath()));
                items.add(item);
            }
            Collections.sort(items, new PhotoPreJsonComparator());
            JSONArray array = new JSONArray();
            for (JSONObject item : items) {
                array.put(item);
            }
            result.put("status", 1);
            result.put("data", array);
        } catch (JSONException e) {
            return null;
        }
        return result.toString();
    }

    /**
     * Orders photo objects by their pick order (select_idx).
     */
    public static int compareJson(JSONObject o1, JSONObject o2) {
        return o1.optInt("select_idx") - o2.optInt("select_idx");
    }

    /**
     * Answers the JS caller of the preview opened last with a result made elsewhere.
     */
    public static void handleJsApiResult(JSApiResult result) {
        JsApiCallback callback = sJsCallback;
        if (callback != null && result != null) {
            callback.sendResult(result);
        }
    }

    // The preview has none of the picker's other controls.

    @Override
    public void onSelectAllClick(boolean selectAll) {
    }

    @Override
    public void onCancelClick() {
        closeWindow(false);
    }

    @Override
    public void onEnterPreviewSortWindow() {
    }

    @Override
    public BaseToolBar getWindowToolBar() {
        return null;
    }

    @Override
    public void onWxImportClick() {
    }

    @Override
    public void onImageImportClick() {
    }

    @Override
    public void onFileFilterClick(String filter) {
    }
}
