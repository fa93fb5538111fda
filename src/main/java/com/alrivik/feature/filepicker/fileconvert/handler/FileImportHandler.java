/*
 * Starts the import of files into the conversion window from a URL taken from the model, from the
 * camera image picker, or from WeChat, and handles the album result that the picker sends back.
 * Each import entry point wraps its work in a Runnable. If the window already holds selected
 * files, a confirmation dialog runs that Runnable only on its positive button; otherwise it runs
 * at once, and each Runnable first clears the selection. Outcomes leave through ImportListener,
 * while the model supplies the limits and the report hooks. The camera result returns through
 * JsResultCallback to handleAlbumResult, and WeChat results arrive through a callback installed on
 * a WxImporter that is built on first use.
 */
package com.alrivik.feature.filepicker.fileconvert.handler;

import android.text.TextUtils;
import android.widget.Toast;

import appcontext.AppContextHolder;
import filemodel.FileItem;
import app.fileconvert.stats.FileConvertStats;
import app.fileconvert.stats.FileConvertUtils;
import messaging.MessageBus;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.deeplink.handler.ConvertTypeParser;
import com.alrivik.feature.study.main.tab.ImagePickerActionHandler;
import com.alrivik.feature.filepicker.fileconvert.FileConvertConstants;
import com.alrivik.feature.filepicker.fileconvert.FileConvertView;
import com.alrivik.feature.filepicker.fileconvert.FileConvertWindow;
import com.alrivik.feature.filepicker.fileconvert.model.FileConvertModel;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertDialog;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.wximport.BaseWxImportHandler;
import com.alrivik.feature.study.wximport.WxImporter;
import com.alrivik.ui.prodialog.ConfirmDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileImportHandler {

    /**
     * Receives import outcomes: onImportSelected hands over newly picked files, onImportConverted
     * also carries the chosen conversion type, onAlbumImported adds the parsed album images, and
     * onImportCancelled returns the files when the format dialog is cancelled.
     */
    public interface ImportListener {
        void onImportSelected(List<FileItem> selectedItems);
        void onImportConverted(int convertType, List<FileItem> selectedItems);
        void onAlbumImported(int convertType, List<? extends CacheEntry> imageSources, List<FileItem> selectedItems);
        void onImportCancelled(List<FileItem> selectedItems);
    }

    /**
     * Every import Runnable and cancelImport cast this to FileConvertWindow, so another
     * FileConvertView implementation fails with ClassCastException as soon as they run.
     */
    private final FileConvertView convertWindow;
    private final FileConvertModel model;
    /**
     * May be null; every call site in these handlers checks it before notifying.
     */
    private final ImportListener callback;
    /**
     * Built on the first confirmed WeChat import and reused afterwards, so its accept types and
     * import callback stay as set on that first run; a later change of the model's filter type is
     * not picked up.
     */
    private WxImporter wxImporter;

    public FileImportHandler(FileConvertView convertWindow, FileConvertModel model, ImportListener callback) {
        this.convertWindow = convertWindow;
        this.model = model;
        this.callback = callback;
    }

    /**
     * Package-level accessors used by ImportedFilesCallback, which needs the window, model and
     * listener of the handler that created it.
     */
    FileConvertView getConvertView() {
        return convertWindow;
    }

    FileConvertModel getModel() {
        return model;
    }

    ImportListener getCallback() {
        return callback;
    }

    /**
     * Opens the import page by sending the model's import URL over the message bus, then reports
     * that the file picker was opened.
     */
    public void importFromFiles() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                ((FileConvertWindow) convertWindow).resetSelection();
                ((FileConvertWindow) convertWindow).updateConvertButton();
                MessageBus.getInstance().send(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, model.getImportUrl());
                model.reportParams.reportFilePickerOpen();
            }
        };

        // When the user does not confirm in the dialog, nothing runs and the current selection
        // stays in place.
        if (!convertWindow.getSelectedFileList().isEmpty()) {
            showImportTips(action, 1);
        } else {
            action.run();
        }
    }

    /**
     * Leaves import by returning the window to file browse mode, then reports the cancel.
     */
    public void cancelImport() {
        ((FileConvertWindow) convertWindow).enterFileBrowseMode();
        model.reportParams.reportImportCancel();
    }

    /**
     * Opens the camera image picker limited to model.maxPageCount images, with WeChat import
     * allowed and PDF import turned off inside the picker; the picked images come back through
     * JsResultCallback to handleAlbumResult.
     */
    public void importFromCamera() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                ((FileConvertWindow) convertWindow).resetSelection();
                ((FileConvertWindow) convertWindow).updateConvertButton();
                JSONObject jsObj = new JSONObject();
                try {
                    jsObj.put("file_type", "image");
                    jsObj.put("maxCount", model.maxPageCount);
                    jsObj.put("forceMaxCount", false);
                    jsObj.put("maxPickCount", model.maxPageCount);
                    jsObj.put("pdfImportEnable", false);
                    jsObj.put("wxImportEnable", true);
                } catch (Exception e) {
                    // If building the arguments throws, the picker is not opened and nothing is
                    // reported, but the selection has already been reset above.
                    return;
                }
                JsResultCallback jsCallback = new JsResultCallback(FileImportHandler.this);
                JSApiParams jsApiParams = new JSApiParams();
                jsApiParams.setArgs(jsObj);
                // The arguments travel as a positional Object array, so their order cannot change
                // without the receiving side changing with it.
                MessageBus.getInstance().send(MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER, 0, 0,
                        new Object[] {jsApiParams, jsCallback, "scan_king_alltools", "normal", CameraSubTabID.UNKNOWN_TAB});
                model.reportParams.reportCameraOpen();
            }
        };

        if (!convertWindow.getSelectedFileList().isEmpty()) {
            showImportTips(action, 3);
        } else {
            action.run();
        }
    }

    /**
     * Shows a two-button confirmation whose message depends on type: 1, 3 and 4 each pick their
     * own tip string, and any other value keeps the default tip. ConfirmClickListener runs the
     * action only on the positive button; any other button runs nothing.
     */
    private void showImportTips(Runnable action, int type) {
        ConfirmDialog prodialog = new ConfirmDialog(AppContextHolder.getContext(), false, false);
        String tips = ResourceUtil.getString(R.string.file_convert_import_tips_default);
        switch (type) {
            case 1:
                tips = ResourceUtil.getString(R.string.file_convert_import_tips_camera);
                break;
            case 3:
                tips = ResourceUtil.getString(R.string.file_convert_import_tips_photo);
                break;
            case 4:
                tips = ResourceUtil.getString(R.string.file_convert_import_tips_wechat);
                break;
        }
        prodialog.setTitle(ResourceUtil.getString(R.string.QFilePickManager_15892990));
        prodialog.setMessage(tips);
        prodialog.setDialogType(1);
        prodialog.setButtons(ResourceUtil.getString(R.string.sk_file_pick_giveup),
                ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        prodialog.setOnClickListener(new ConfirmClickListener(action));
        prodialog.show();
    }

    /**
     * Imports documents from WeChat; when WeChat is not installed it only shows a toast, and it
     * neither asks for confirmation nor clears the selection.
     */
    public void importFromWechat() {
        if (!BaseWxImportHandler.isWeChatInstalled()) {
            Toast.makeText(AppContextHolder.getContext(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                ((FileConvertWindow) convertWindow).resetSelection();
                ((FileConvertWindow) convertWindow).updateConvertButton();
                if (wxImporter == null) {
                    wxImporter = new WxImporter(3);
                    // The model's filter type picks the accepted document kinds; any value other
                    // than PDF, WORD or EXCEL accepts all three.
                    if ("PDF".equals(model.getFileFilterType())) {
                        wxImporter.setAcceptTypes("pdf");
                    } else if ("WORD".equals(model.getFileFilterType())){
                        wxImporter.setAcceptTypes("word");
                    } else if ("EXCEL".equals(model.getFileFilterType())) {
                        wxImporter.setAcceptTypes("excel");
                    } else {
                        wxImporter.setAcceptTypes("pdf|word|excel");
                    }
                    wxImporter.setMultiSelect(true);
                    // Runs when the WeChat import finishes. A failure or an empty file list shows
                    // the failure toast, files that break a limit show that limit's tip, and all
                    // other results are passed on; the result is reported in every case.
                    wxImporter.setImportCallback(new BaseWxImportHandler.ImportCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {
                                ToastManager.getInstance().showToast(
                                        ResourceUtil.getString(R.string.file_convert_import_wechat_failed), 1);
                            } else {
                                final List<FileItem> wechatFiles = wxImporter.getFiles();
                                if (wechatFiles == null || wechatFiles.isEmpty()) {
                                    ToastManager.getInstance().showToast(
                                            ResourceUtil.getString(R.string.file_convert_import_wechat_failed), 1);
                                } else {
                                    String limitTips;
                                    if (model == null) {
                                        limitTips = null;
                                    } else {
                                        // Sums size and page count over all files, and counts
                                        // those whose type from FileConvertUtils.typeOfItem is 3
                                        // or 4 against the office file limit.
                                        int pageCount = 0;
                                        long officeCount = 0L;
                                        long totalSize = 0L;
                                        for (FileItem item : wechatFiles) {
                                            totalSize += item.getSize();
                                            pageCount += item.getPageCount();
                                            int fileType = FileConvertUtils.typeOfItem(item);
                                            if (fileType != 3 && fileType != 4) {
                                                continue;
                                            }
                                            officeCount += 1L;
                                        }
                                        // A maxFileCount of zero or less means there is no limit
                                        // on the number of files. Later checks overwrite the tip,
                                        // so when several limits fail, the tip shown follows this
                                        // priority: total size, then page count, then minimum
                                        // count, then office or file count. For example, 3 files
                                        // with too many pages and too large a total size show only
                                        // the size tip.
                                        if (officeCount <= model.maxOfficeFileCount
                                                && (model.maxFileCount <= 0L || wechatFiles.size() <= model.maxFileCount)) {
                                            limitTips = null;
                                        } else {
                                            limitTips = String.format(
                                                    ResourceUtil.getString(R.string.file_convert_office_file_cnt_tips),
                                                    model.maxOfficeFileCount);
                                        }
                                        if (model.minFileCount > 0L && wechatFiles.size() < model.minFileCount) {
                                            limitTips = String.format(
                                                    ResourceUtil.getString(R.string.file_convert_office_min_cnt_tips),
                                                    model.minFileCount);
                                        }
                                        if (pageCount > model.maxPageCount) {
                                            limitTips = String.format(
                                                    ResourceUtil.getString(R.string.file_convert_file_cnt_tips),
                                                    model.maxPageCount);
                                        }
                                        if (totalSize > model.maxFileSize) {
                                            limitTips = String.format(
                                                    ResourceUtil.getString(R.string.file_convert_file_size_tips),
                                                    model.getMaxFileSizeMb());
                                        }
                                    }
                                    // A non-empty tip means a limit was broken: after the toast
                                    // the files are dropped and no listener is told about them.
                                    if (!TextUtils.isEmpty(limitTips)) {
                                        ToastManager.getInstance().showToast(limitTips, false, 1);
                                        wxImporter.setState(2);
                                    } else {
                                        // fromType and funcCode are null here, so the
                                        // format_conversion test fails and the files always go to
                                        // onImportSelected.
                                        String fromType = null;
                                        String funcCode = null;
                                        if ("format_conversion".equals(fromType)) {
                                            if ("all".equals(funcCode)) {
                                                FileConvertDialog.ConvertOption option = model.buildDialogInfo(wechatFiles);
                                                boolean multiFile = wechatFiles.size() > 1;
                                                FileConvertDialog.Callback2 optionCallback =
                                                        new ImportedFilesCallback(FileImportHandler.this, wechatFiles);
                                                ((FileConvertWindow) convertWindow).showConvertDialog(option, multiFile, optionCallback);
                                            } else {
                                                int type = ConvertTypeParser.parse(funcCode);
                                                model.setConvertType(type);
                                                if (callback != null) {
                                                    callback.onImportConverted(type, wechatFiles);
                                                }
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onImportSelected(wechatFiles);
                                            }
                                        }
                                    }
                                }
                            }
                            // Reported for every outcome, including failures and files rejected by
                            // a limit.
                            model.reportParams.reportWxImportResult(success);
                        }
                    });
                }
                // Caps the WeChat picker at the smaller of the WeChat limit and the general file
                // limit, which is narrowed to int; for example, limits of 9 and 20 allow 9.
                int maxFileCount = Math.min(model.maxWechatFileCount, (int) model.maxFileCount);
                // startImport runs on every confirmed call, including the first one, after the
                // setup above.
                wxImporter.startImport(maxFileCount);
                model.reportParams.reportPageShow();
            }
        };
        if (!convertWindow.getSelectedFileList().isEmpty()) {
            showImportTips(action, 4);
        } else {
            action.run();
        }
    }

    /**
     * Handles the image picker's JSON result. A non-OK status shows a failure toast and reports
     * statusError. Otherwise the data array becomes image FileItems that hold only a name, a fixed
     * type and a size. An empty or unparsable array reports dataEmpty without a toast. A dialog
     * option is then built from the image count before the result is reported as a success.
     */
    public void handleAlbumResult(JSApiResult result) {
        if (result.getStatus() != JSApiResult.JsResultStatus.OK) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.file_convert_import_album_failed), 1);
            model.reportParams.reportImportResult(false, "statusError");
            return;
        }
        List<FileItem> selectedItems = new ArrayList<>();
        int imageCnt = 0;
        JSONArray array;
        // Any parse failure, including a result string that is not JSON, leaves array null; a
        // missing data key also gives null through optJSONArray, and both cases end as dataEmpty
        // below.
        try {
            String data = result.getResult();
            JSONObject obj = new JSONObject(data);
            array = obj.optJSONArray("data");
        } catch (Exception e) {
            array = null;
        }
        if (array != null) {
            // imageCnt counts every array entry, while selectedItems keeps only the JSONObject
            // entries, so the two can differ; for example, three entries with one plain string
            // give an imageCnt of 3 and two items.
            imageCnt = array.length();
            try {
                for (int i = 0; i < array.length(); ++i) {
                    Object item = array.get(i);
                    if (item instanceof JSONObject) {
                        JSONObject jsUri = (JSONObject) item;
                        FileItem imageItem = new FileItem();
                        imageItem.setName(jsUri.optString("file_name"));
                        imageItem.setFileType(1);
                        imageItem.setSize(jsUri.optLong("size"));
                        selectedItems.add(imageItem);
                    }
                }
            } catch (Exception e) {
                // Items parsed before the failure are kept.
            }
        }
        if (imageCnt == 0) {
            model.reportParams.reportImportResult(false, "dataEmpty");
            return;
        }
        int imageResId;
        // Two or more images select the multi-image icon; exactly one selects the single image
        // icon.
        if (imageCnt > 1) {
            imageResId = R.drawable.file_convert_multi_image;
        } else {
            imageResId = R.drawable.file_convert_image;
        }
        // Both strings are format patterns filled with the image count.
        String imageTitle = String.format(Locale.CHINA,
                ResourceUtil.getString(R.string.file_convert_dialog_title_img_number), imageCnt);
        String imageSubtitle = String.format(Locale.CHINA,
                ResourceUtil.getString(R.string.file_convert_dialog_subtitle_img_number), imageCnt);
        FileConvertDialog.ConvertOption option = new FileConvertDialog.ConvertOption(imageResId, imageTitle, imageSubtitle);
        // As in the WeChat path, fromType and funcCode are null, so neither branch below runs and
        // the method goes straight to the success report.
        String fromType = null;
        String funcCode = null;
        if ("format_conversion".equals(fromType)) {
            if ("all".equals(funcCode)) {
                final List<FileItem> selectedList = selectedItems;
                final int convertCount = imageCnt;
                FileConvertDialog.Callback2 optionCallback = new FileConvertDialog.Callback2() {

                    @Override
                    public void onOptionSelected(int optionId) {
                        // The images are parsed again from the raw result string rather than taken
                        // from selectedItems, and each one is tagged as coming from the album; a
                        // null parse returns early and leaves the dialog open.
                        final List<? extends CacheEntry> imageSources = ImagePickerActionHandler.parseImageList(result.getResult());
                        if (imageSources == null) return;
                        for (CacheEntry entry : imageSources) {
                            entry.setSourceTag("ALBUM");
                        }
                        ((FileConvertWindow) convertWindow).dismissConvertDialog();
                        model.setConvertType(optionId);
                        model.reportParams.reportConvertStart(FileConvertUtils.formatName(optionId), selectedList);
                        // The conversion is handed to ThreadManager.execute only after the dialog
                        // is closed and the convert type is stored in the model.
                        ThreadManager.execute(new AlbumConvertTask(FileImportHandler.this, optionId, imageSources, selectedList));
                        FileConvertStats.statTargetSelectClick(FileConvertUtils.formatName(optionId), selectedList);
                    }

                    @Override
                    public void onDismiss(String optionName) {
                        String type = FileConvertConstants.imageType;
                        FileConvertStats.statTargetFormatCancel(optionName, convertCount, convertCount, -1L, type);
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onImportCancelled(selectedList);
                        }
                    }

                };
                ((FileConvertWindow) convertWindow).showConvertDialog(option, false, optionCallback);
            } else {
                List<? extends CacheEntry> imageSources = ImagePickerActionHandler.parseImageList(result.getResult());
                if (imageSources == null) return;
                for (CacheEntry entry : imageSources) {
                    entry.setSourceTag("ALBUM");
                }
                // ConvertTypeParser turns the function code into the convert type, which is stored
                // in the model before the listener receives the images on a ThreadManager thread.
                int type = ConvertTypeParser.parse(funcCode);
                model.setConvertType(type);
                model.reportParams.reportConvertStart(FileConvertUtils.formatName(type), selectedItems);
                ThreadManager.execute(() -> {
                    if (callback != null) {
                        callback.onAlbumImported(type, imageSources, selectedItems);
                    }
                });
            }
        }
        // Reached after any parse that found at least one array entry, whichever branch ran.
        model.reportParams.reportImportResult(true, "");
    }

}
