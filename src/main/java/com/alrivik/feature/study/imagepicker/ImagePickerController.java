/*
 * Opens image picker windows when the app sends it messages, and wires each window to its own view
 * model. The camera, common, pic-edit and from-JS paths each read their options from the message,
 * ask for a storage or camera permission where they do so, and fill a PickerOptions. Each path
 * then creates an ImagePickerViewModel and builds a window from the same options and model. They
 * link the two both ways, give the options the window's id, call onCreate and push the window onto
 * the window manager. Picked results go back through the JsApiCallback set on the options. The
 * windows built by two of the builders are also held weakly, so that a theme-change notification
 * can reach them.
 */
package com.alrivik.feature.study.imagepicker;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.filepicker.FilePickerStats2;
import com.alrivik.feature.filepicker.camera.image.AigcStatHelper;
import com.alrivik.feature.filepicker.camera.image.CameraAlbumContentModel;
import com.alrivik.feature.filepicker.camera.image.PhotoPreStat;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.tab.ImagePickerActionHandler;
import com.alrivik.feature.study.imagepicker.camera.BaseImageLifecycleWindow;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;
import com.alrivik.feature.study.imagepicker.picedit.AIEditImagePickerWindow;
import com.alrivik.feature.study.imagepicker.picedit.DefaultImagePickerWindow;
import com.alrivik.feature.study.imagepicker.picedit.ImageStudioPickerWindow;
import com.alrivik.feature.study.imagepicker.picedit.PicEditImagePickerWindow;
import com.alrivik.feature.study.wximport.WxImportUtils;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.filepicker.model.ImageSearchSampleConfig;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import album.AlbumItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picker.PickRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appstate.EventBusHolder;

public class ImagePickerController extends BaseController {

    /**
     * Weak reference to the last window built by createImagePickerWindow or
     * createCommonImagePickerWindow, including unpushed embedded ones; the pic-edit and from-JS
     * paths leave it unchanged. onNotification uses it, and only this one window gets the theme
     * change. Because the reference is weak, it does not keep a popped window alive.
     */
    private WeakReference<AbsWindow> mBaseWindow;

    /**
     * Asks for permission before showing the camera picker. The storage scene defaults to CAMERA
     * and is replaced only when the first array element is a JSApiParams whose params carry a
     * "scene" entry. The window is created, and pushed, only if the permission callback reports
     * true.
     */
    private void openCameraImagePicker(final Object value) {
        StorageScene storageScene = StorageScene.CAMERA;
        if (value instanceof Object[] && ((Object[]) value).length > 0) {
            Object obj = ((Object[]) value)[0];
            if (obj instanceof JSApiParams) {
                JSONObject params = ((JSApiParams) obj).getParams();
                if (params != null && params.has("scene")) {
                    // The "scene" value is cast as it stands, so it must already be a StorageScene
                    // object put into the JSONObject, not a string name.
                    storageScene = (StorageScene) params.opt("scene");
                }
            }
        }
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        builder.setShowRationale(true);
        builder.setBizId("Camera_OpenImagePicker");
        // The window is built inside the callback, so nothing is created while the permission
        // prompt is still open or after it is refused.
        PermissionsUtil.requestPermission(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean granted) {
                if (granted) {
                    createImagePickerWindow(value, true, CameraImagePickerWindow.class);
                }
            }
        }, new PermissionRequest2(builder), storageScene);
    }

    /**
     * Expects value to be an Object[] laid out as [JSApiParams, JsApiCallback, entry, style,
     * CameraSubTabID]; the last three are optional and read only when the array is long enough.
     * Returns null, and builds nothing, when the params or their JSONObject are missing. When
     * showWindow is false, the window is fully wired and started but not pushed, so the caller can
     * embed its views.
     */
    private BaseImageLifecycleWindow createImagePickerWindow(final Object value, boolean showWindow, Class windowClazz) {
        Object[] arrValue = (Object[]) value;
        final JSApiParams jsApiParams = (JSApiParams) arrValue[0];
        if (jsApiParams != null && jsApiParams.getParams() != null) {
            int maxCount = jsApiParams.getParams().optInt("maxCount");
            boolean forceMaxCount = jsApiParams.getParams().optBoolean("forceMaxCount", false);
            boolean enableGif = jsApiParams.getParams().optBoolean("enableGif", false);
            boolean enableTakePhoto = jsApiParams.getParams().optBoolean("enableTakePhoto", false);
            boolean onlySelectVideo = jsApiParams.getParams().optBoolean("onlySelectVideo", false);
            boolean enableLocalPdf = jsApiParams.getParams().optBoolean("enableLocalPdf", false);
            boolean enableCloudDriver = jsApiParams.getParams().optBoolean("enableCloudDriver", false);
            boolean showTopBar = jsApiParams.getParams().optBoolean("showTopBar", false);
            boolean showDataTitle = jsApiParams.getParams().optBoolean("showDataTitle", true);
            boolean showHeaderData = jsApiParams.getParams().optBoolean("showHeaderData", false);
            boolean showCloudDriverBtn = jsApiParams.getParams().optBoolean("showCloudDriverBtn", true);
            boolean isShowFolderAlbum = jsApiParams.getParams().optBoolean("showImagePickerFolderAlways", false);
            boolean enableSelect = jsApiParams.getParams().optBoolean("enableSelect", true);
            boolean enableSample = jsApiParams.getParams().optBoolean("enableSampleImage", true);
            String entry = "default";
            String style = "normal";
            CameraSubTabID cameraSubTab = CameraSubTabID.UNKNOWN_TAB;
            // Entry and style keep "default" and "normal" for short arrays. A present but null
            // element sets them to null rather than back to the default.
            if (arrValue.length >= 3) {
                entry = arrValue[2] != null ? arrValue[2].toString() : null;
            }
            if (arrValue.length >= 4) {
                style = arrValue[3] != null ? arrValue[3].toString() : null;
            }
            if (arrValue.length >= 5) {
                cameraSubTab = (CameraSubTabID) arrValue[4];
            }
            final String pageEntry = entry;
            final String pageStyle = style;
            final CameraSubTabID id = cameraSubTab;
            // "exit_window" is what ends up in setShowTitle below. Several other keys also feed
            // setters with different names, so trace a key through the builder before renaming
            // either side.
            boolean needExitAfterImport = jsApiParams.getParams().optBoolean("exit_window", true);
            // This value comes from the "pdfImportEnable" key itself, with default true. The
            // derived flag below can therefore be false only through the tab checks when the key
            // is absent.
            boolean hasHavePic = jsApiParams.getParams().optBoolean("pdfImportEnable", true);
            boolean isDarkStyle = jsApiParams.getParams().optBoolean("darkStyle", false);
            String pickStyle = jsApiParams.getParams().optString("style");

            // Each setter takes the local read from the JS key listed above it, for example
            // "enableCloudDriver" into setEnableFlash and "enableSampleImage" into setEnableBatch.
            // This picker is never marked as the common picker.
            PickerOptions pickerOptions = new PickerOptions()
                    .setSubTabId(id)
                    .setEntry(entry)
                    .setMode(style)
                    .setMaxCount(maxCount)
                    .setForceMaxCount(forceMaxCount)
                    .setShowTitle(needExitAfterImport)
                    .setCompressEnabled(enableTakePhoto)
                    .setEnableGrid(enableLocalPdf)
                    .setUseFrontCamera(showTopBar)
                    .setEnableGif(enableGif)
                    .setShowDataTitle(showDataTitle)
                    .setHideTabs(showHeaderData)
                    .setShowFolderAlways(isShowFolderAlbum)
                    .setJsCallback((JsApiCallback) arrValue[1])
                    .setEnableSelect(enableSelect)
                    .setEnableFlash(enableCloudDriver)
                    .setShowCloudDriverBtn(showCloudDriverBtn)
                    .setCommonPicker(false)
                    .setEnableBatch(enableSample);

            if (!TextUtils.isEmpty(pickStyle)) {
                pickerOptions.setHint(pickStyle);
            }

            // The view model gets the same options object as the window, so later option changes,
            // such as the window id, are seen by both.
            ImagePickerViewModel imagePickerViewModel = new ImagePickerViewModel(getWindowManager(), pickerOptions, onlySelectVideo);
            // This path is marked as not coming from JS, unlike createCommonImageByJs and
            // openPicEditImagePicker, which set true.
            imagePickerViewModel.getFromJsData().setValue(false);
            if (isDarkStyle) {
                imagePickerViewModel.setDarkStyle(isDarkStyle);
            }
            // The class is compared by identity. Null, which createBaseImagePicker passes for
            // "create_base", or any class other than the two named, gives a
            // SimpleImagePickerWindow.
            BaseImageLifecycleWindow baseWindow = null;
            if (windowClazz == CameraImagePickerWindow.class) {
                baseWindow = new CameraImagePickerWindow(getContext(), pickerOptions, imagePickerViewModel);
            } else if (windowClazz == AiToolImagePickerWindow.class) {
                baseWindow = new AiToolImagePickerWindow(getContext(), pickerOptions, imagePickerViewModel);
            } else {
                baseWindow = new SimpleImagePickerWindow(getContext(), pickerOptions, imagePickerViewModel);
            }
            // The window and view model reference each other. The window's id is only available
            // after construction, so it is copied into the options here, after both objects exist.
            imagePickerViewModel.setPickerWindow(baseWindow);
            pickerOptions.setWindowId(baseWindow.getID());
            baseWindow.setWindowCallBacks(imagePickerViewModel);
            // Only remembered for theme changes. This is set before the window is pushed, so
            // unshown embedded windows are tracked as well.
            mBaseWindow = new WeakReference<>(baseWindow);
            // Wx import is on only when a tab id is present and neither its unique tab id nor its
            // sub tab is disabled. A JS "wxImportEnable" key, when present, replaces the derived
            // value entirely: {"wxImportEnable": false} gives false for every tab.
            boolean wxImportEnable = id != null && !WxImportUtils.isWxImportDisabled(id.getUniqueTabId()) &&
                    !WxImportUtils.isWxImportDisabled(id.getSubTab());
            if (jsApiParams.getParams().has("wxImportEnable")) {
                imagePickerViewModel.setWxImportEnabled(jsApiParams.getParams().optBoolean("wxImportEnable", wxImportEnable));
            } else {
                imagePickerViewModel.setWxImportEnabled(wxImportEnable);
            }
            // With the key absent, hasHavePic is true and this reduces to the two tab checks. With
            // the key present, the branch below uses the JS value, so {"pdfImportEnable": true}
            // turns file import on even for a tab that disables it.
            boolean pdfImportEnable = hasHavePic && id != null && !WxImportUtils.isPdfImportDisabled(id.getUniqueTabId()) &&
                    !WxImportUtils.isPdfImportDisabled(id.getSubTab());
            if (jsApiParams.getParams().has("pdfImportEnable")) {
                imagePickerViewModel.getFileImportEnabledLiveData().setValue(jsApiParams.getParams().optBoolean("pdfImportEnable", pdfImportEnable));
            } else {
                imagePickerViewModel.getFileImportEnabledLiveData().setValue(pdfImportEnable);
            }

            imagePickerViewModel.addLifecycleListener(baseWindow);
            imagePickerViewModel.onCreate();
            // Statistics are posted only for shown windows. Embedded windows from
            // createBaseImagePicker are never counted here.
            if (showWindow) {
                getWindowManager().pushWindow(baseWindow, true);
                boolean finalPdfImportEnable = pdfImportEnable;
                boolean finalWxImportEnable = wxImportEnable;
                // The show statistics use the derived import flags captured here. When a JS key
                // overrode a flag, the stat reports the derived value, not the one the view model
                // got.
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        FilePickerStats2.statPickerShow(pageEntry, pageStyle, id);
                        if (finalWxImportEnable) {
                            FilePickerStats2.statWxImportShow(pageEntry, pageStyle, id);
                        }
                        if (finalPdfImportEnable) {
                            FilePickerStats2.statPdfImportShow(pageEntry, pageStyle, id);
                        }
                    }
                });
            }
            return baseWindow;
        }
        // Reached when the first array element or its params are null. createBaseImagePicker then
        // skips its wiring.
        return null;
    }

    @Override
    public void onMessage(int message, Message msg) {
        // A Map payload is routed by "msg_id", and its "msg_obj" is passed on. A bare Object[]
        // payload goes straight to the camera picker.
        if (msg.what == MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER) {
            if (msg.obj instanceof Map) {
                final Map msg_obj = (Map) msg.obj;
                Object msg_id = msg_obj.get("msg_id");
                Object msg_obj_value = msg_obj.get("msg_obj");
                // The "create_base" and "ai_tool" routes build an embedded, unpushed window and do
                // not ask for any permission.
                if ("create_base".equals(msg_id)) {
                    createBaseImagePicker(msg_obj_value, null);
                } else if ("ai_tool".equals(msg_id)) {
                    createBaseImagePicker(msg_obj_value, AiToolImagePickerWindow.class);
                } else if (msg_obj_value instanceof Object[]) {
                    openCameraImagePicker(msg_obj_value);
                }
            } else if (msg.obj instanceof Object[]) {
                openCameraImagePicker(msg.obj);
            }
        } else if (msg.what == MessageDef.MSG_OPEN_COMMON_IMAGE_PICKER) {
            // The common picker needs a PickRequest payload, and a null payload is dropped.
            // Permission is asked with the FILE_MANAGER scene, unlike the camera scene of the
            // other two picker routes.
            PickRequest request = (PickRequest) msg.obj;
            if (request == null) {
                return;
            }
            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            builder.setShowRationale(true);
            builder.setBizId("Camera_OpenImagePicker");
            PermissionsUtil.requestPermission(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean granted) {
                    if (granted) {
                        createCommonImagePicker(request);
                    }
                }
            }, new PermissionRequest2(builder), StorageScene.FILE_MANAGER);
        } else if (msg.what == MessageDef.MSG_OPEN_PIC_EDIT_IAMGE_PICKER) {
            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            builder.setShowRationale(true);
            builder.setBizId("Camera_OpenPicEditImagePicker");
            PermissionsUtil.requestPermission(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean granted) {
                    if (granted) {
                        openPicEditImagePicker(msg);
                    }
                }
            }, new PermissionRequest2(builder), StorageScene.CAMERA);
        } else if (msg.what == MessageDef.MSG_CLOSE_IMAGE_PICKER_WINDOW) {
            // Pops only when the top window is an image picker window, so this message cannot
            // close an unrelated window.
            AbsWindow absWindow = getWindowManager().getCurrentWindow();
            if (absWindow instanceof BaseImagePickerWindow) {
                getWindowManager().popWindow(true);
            }
        } else if (msg.what == MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER_FROM_JS) {
            // The from-JS picker asks for permission under the same biz id as the camera picker,
            // but with the FILE_MANAGER scene.
            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            builder.setShowRationale(true);
            builder.setBizId("Camera_OpenImagePicker");
            PermissionsUtil.requestPermission(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean granted) {
                    if (granted) {
                        createCommonImageByJs(msg);
                    }
                }
            }, new PermissionRequest2(builder),
             StorageScene.FILE_MANAGER);
        }
    }

    /**
     * The PickRequest callbacks are attached after the window has already been created and pushed
     * by createCommonImagePickerWindow. The PDF and camera listeners take the left and right click
     * slots.
     */
    private void createCommonImagePicker(PickRequest request) {
        View.OnClickListener lClick = request.getPdfClickListener();
        View.OnClickListener rClick = request.getCameraClickListener();
        ValueCallback<List<AlbumItem>> commonListener = request.getCallback();
        ValueCallback<ImageSearchSampleConfig.SampleItem> sampleCallback = request.getSampleValueCallback();
        View.OnClickListener driverClickListener = request.getCloudDriverClickListener();

        // The cast holds because createCommonImagePickerWindow always builds a
        // CommonImagePickerWindow.
        CommonImagePickerWindow pickerWindow = (CommonImagePickerWindow) createCommonImagePickerWindow(request);
        pickerWindow.setCommonListener(commonListener);
        pickerWindow.setSampleValueCallback(sampleCallback);
        pickerWindow.setCloudDriverClickListener(driverClickListener);
        pickerWindow.getImagePickerContext().setLeftClickListener(lClick);
        pickerWindow.getImagePickerContext().setRightClickListener(rClick);
    }

    /**
     * Builds the common picker from a PickRequest, with fixed defaults for everything the request
     * does not carry: style "normal", an unknown tab, title shown and Wx and file import off. It
     * always pushes the window and posts one show statistic.
     */
    private BaseImageLifecycleWindow createCommonImagePickerWindow(PickRequest pickRequest) {
        JsApiCallback jsApiResultCallback = new JsApiResultCallback();
        String entry = pickRequest.getEntry();
        String style = "normal";
        CameraSubTabID id = CameraSubTabID.UNKNOWN_TAB;

        PickerOptions pickerOptions = new PickerOptions()
                .setSubTabId(id)
                .setEntry(entry)
                .setMode(style)
                .setMaxCount(pickRequest.getMaxCount())
                .setForceMaxCount(false)
                .setShowTitle(true)
                .setCompressEnabled(false)
                .setEnableGrid(pickRequest.getFileOptions().isEnableLocalPdf())
                .setUseFrontCamera(true)
                .setEnableGif(pickRequest.isEnableGif())
                .setShowDataTitle(false)
                .setHideTabs(false)
                .setShowFolderAlways(false)
                .setJsCallback(jsApiResultCallback)
                .setEnableFlash(pickRequest.getFileOptions().isEnableCloudDriver())
                .setShowCloudDriverBtn(pickRequest.getFileOptions().isShowCloudDriverBtn())
                .setCommonPicker(true)
                .setExtras(pickRequest.getExtra())
                .setEnableBatch(pickRequest.isEnableSample());
        // The hint is fixed to "multi_style" for every common picker, whatever the request holds.
        pickerOptions.setHint("multi_style");

        ImagePickerViewModel imagePickerViewModel = new ImagePickerViewModel(getWindowManager(), pickerOptions, false);
        imagePickerViewModel.getFromJsData().setValue(false);
        CommonImagePickerWindow commonImagePickerWindow = new CommonImagePickerWindow(getContext(), pickerOptions, imagePickerViewModel);
        imagePickerViewModel.setPickerWindow(commonImagePickerWindow);
        pickerOptions.setWindowId(commonImagePickerWindow.getID());
        commonImagePickerWindow.setWindowCallBacks(imagePickerViewModel);
        mBaseWindow = new WeakReference<>(commonImagePickerWindow);
        // Both import entries are switched off, whatever the request's file options say.
        imagePickerViewModel.setWxImportEnabled(false);
        imagePickerViewModel.getFileImportEnabledLiveData().setValue(false);

        imagePickerViewModel.addLifecycleListener(commonImagePickerWindow);
        imagePickerViewModel.onCreate();
        getWindowManager().pushWindow(commonImagePickerWindow, true);

        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                FilePickerStats2.statPickerShow(entry, style, id);
            }
        });

        return commonImagePickerWindow;
    }


    /**
     * Handles the embedded "create_base" and "ai_tool" routes. The Map must hold the picker array
     * under "object" and the listeners under named keys; missing keys simply give null listeners.
     * A payload that is not a Map is ignored.
     */
    private void createBaseImagePicker(Object value, Class windowClazz) {
        if (!(value instanceof Map)) {
            return;
        }
        Map dataMap = (Map) value;
        Object msg_obj = dataMap.get("object");
        ValueCallback callback = (ValueCallback) dataMap.get("callback");
        ValueCallback selectListener = (ValueCallback) dataMap.get("selectListener");
        Runnable cameraCompleteListener = (Runnable) dataMap.get("cameraCompleteListener");
        View.OnClickListener pdfClickListener = (View.OnClickListener) dataMap.get("pdfClickListener");
        View.OnClickListener cameraClickListener = (View.OnClickListener) dataMap.get("cameraClickListener");
        ValueCallback folderClickListener = (ValueCallback) dataMap.get("folderClickListener");
        ValueCallback folderSelectListener = (ValueCallback) dataMap.get("folderSelectListener");
        // showWindow is false, so the window is started but never pushed. The caller gets its
        // views through the callback instead.
        BaseImageLifecycleWindow createWindow = createImagePickerWindow(msg_obj, false, windowClazz);
        // Without a callback, or when no window could be built, no listeners are attached and
        // nothing is handed back.
        if (callback != null && createWindow != null) {
            createWindow.getImagePickerContext().setSelectChangedCallback(selectListener);
            createWindow.getImagePickerContext().setDismissAction(cameraCompleteListener);
            createWindow.getImagePickerContext().setLeftClickListener(pdfClickListener);
            createWindow.getImagePickerContext().setRightClickListener(cameraClickListener);
            createWindow.getImagePickerContext().setPathCallback(folderClickListener);
            createWindow.getImagePickerContext().setFolderChangedCallback(folderSelectListener);
            // The receiver gets four views in a fixed order: the window, its title bar, its bottom
            // bar and its content view. Keep that order in step with the code that reads the
            // array.
            callback.onReceiveValue(new View[]{createWindow, createWindow.getTitleBar(), createWindow.getBottomBar(), createWindow.getContentView()});
        }
    }

    /**
     * Expects a HashMap, not just any Map, whose "msg_obj" is an Object[] of [JSApiParams,
     * JsApiCallback]. The JS keys here differ from the camera path, for example "maxSelectCount"
     * instead of "maxCount".
     */
    private void createCommonImageByJs(Message msg) {
        Object msg_obj = msg.obj;
        if (!(msg_obj instanceof HashMap)) {
            return;
        }
        HashMap hashMap = (HashMap) msg_obj;
        Object value = hashMap.get("msg_obj");

        // Unlike createImagePickerWindow, this path does not check the array's type or length
        // before indexing.
        Object[] arrValue = (Object[]) value;
        JsApiCallback callback = (JsApiCallback) arrValue[1];
        JSApiParams jsApiParams = (JSApiParams) arrValue[0];
        if (jsApiParams == null || jsApiParams.getParams() == null) {
            return;
        }
        JSONObject params = jsApiParams.getParams();
        int maxCount = params.optInt("maxSelectCount", 0);
        String entry = params.optString("entry");
        String lottieId = params.optString("lottieId");
        String ratioLimit = params.optString("ratioLimit");
        String imageUrl = params.optString("imageUrl");
        String url = params.optString("url");
        params.optString("source");
        String style = params.optString("style");
        String titleGuideText = params.optString("titleGuideText", "");
        // "formatFilter" becomes the MIME type list. An absent or empty array leaves it null
        // rather than empty, and a non-string element becomes its string form through optString.
        ArrayList<String> filterPath = null;
        try {
            JSONArray filterArray = params.optJSONArray("formatFilter");
            if (filterArray != null && filterArray.length() > 0) {
                filterPath = new ArrayList<>();
                for (int i = 0; i < filterArray.length(); i++) {
                    filterPath.add(filterArray.optString(i));
                }
            }
        } catch (Throwable ignore) {
        }
        boolean enableCloudDriver = params.optBoolean("enableCloudDriveFile", false);
        boolean disableFile = params.optBoolean("disableFile", false);
        boolean forceMaxCount = params.optBoolean("forceMaxCount", false);
        boolean checkLogin = params.optBoolean("checkLogin", false);
        params.optBoolean("show_intro", true);
        // getBoolean throws when "takePhoto" is absent or not a boolean-like value, so the
        // fallback gives the default. Absent gives true, {"takePhoto": false} gives false, and
        // {"takePhoto": "yes"} falls back to true.
        boolean takePhoto = true;
        try {
            takePhoto = params.getBoolean("takePhoto");
        } catch (JSONException ignore) {
            takePhoto = params.optBoolean("takePhoto", true);
        }

        // The page's callback always gets the result first. Only an OK result that parses to a
        // non-empty image list also sets the picked source and posts a capture statistic on thread
        // 2.
        JsApiCallback resultCallback = (result) -> {
            if (callback != null) {
                callback.onResult(result);
            }
            // PhotoPreStat's entry was set before the window opened, so the source recorded here
            // is the entry of this picker call.
            if (result.getStatus() == JSApiResult.JsResultStatus.OK) {
                List<? extends CacheEntry2> list = ImagePickerActionHandler.parseImageList(result.getResult());
                if (list != null && list.size() != 0) {
                    PickedImageUtils.setSource(PhotoPreStat.getEntry());
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals(style, "aigc_studio")) {
                                AigcStatHelper.reportShotStat(list.size());
                            } else {
                                PhotoPreStat.reportImageCapture(list.size());
                            }
                        }
                    });
                }
            }
        };

        // Options for the from-JS picker. "disableFile" feeds setEnableGrid,
        // "enableCloudDriveFile" feeds setEnableFlash, and "style" becomes the hint that the
        // result callback also compares with "aigc_studio".
        PickerOptions options = new PickerOptions()
                .setTabName(lottieId)
                .setFromJs(true)
                .setEntry(entry)
                .setUrl(url)
                .setSource(imageUrl)
                .setMaxCount(maxCount)
                .setCheckLogin(checkLogin)
                .setTitle(titleGuideText)
                .setAspectRatio(ratioLimit)
                .setForceMaxCount(forceMaxCount)
                .setCompressEnabled(takePhoto)
                .setMimeTypes(filterPath)
                .setJsCallback(resultCallback)
                .setEnableFlash(enableCloudDriver)
                .setHint(style)
                .setEnableGrid(disableFile)
                .setCommonPicker(true);
        // Both statistics helpers keep the entry statically. The result callback reads it back
        // later, so it must be set before the picker is shown.
        PhotoPreStat.setEntry(entry);
        AigcStatHelper.setEntry(entry);
        ImagePickerViewModel viewModel = new ImagePickerViewModel(getWindowManager(), options, false);
        // Marked as coming from JS, and both import entries are off. These are set before the
        // window exists, so the window sees them from construction.
        viewModel.getFromJsData().setValue(true);
        viewModel.setWxImportEnabled(false);
        viewModel.getFileImportEnabledLiveData().setValue(false);
        CommonImagePickerWindow commonImagePickerWindow = new CommonImagePickerWindow(getContext(), options, viewModel);
        viewModel.setPickerWindow(commonImagePickerWindow);
        options.setWindowId(commonImagePickerWindow.getID());
        commonImagePickerWindow.setWindowCallBacks(viewModel);
        viewModel.addLifecycleListener(commonImagePickerWindow);
        viewModel.onCreate();
        getWindowManager().pushWindow(commonImagePickerWindow, true);
    }

    /**
     * Opens the pic-edit picker from an Object[] of [JSApiParams, JsApiCallback]. It stops without
     * opening anything when the params are missing or "type" is empty. "type" chooses the sub tab
     * and what happens to the result, and "style" chooses the window class.
     */
    private void openPicEditImagePicker(final Message msg) {
        Object[] arrValue = (Object[]) msg.obj;
        JsApiCallback callback = (JsApiCallback) arrValue[1];
        JSApiParams jsApiParams = (JSApiParams) arrValue[0];
        if (jsApiParams == null || jsApiParams.getParams() == null) {
            return;
        }
        JSONObject params = jsApiParams.getParams();
        // The key is lowercase "maxcount" here, while the from-JS picker uses "maxSelectCount".
        int maxCount = params.optInt("maxcount", 0);
        String type = params.optString("type");
        String entry = params.optString("entry");
        String lottieId = params.optString("lottieId");
        String ratioLimit = params.optString("ratioLimit");
        String imageUrl = params.optString("imageUrl");
        String url = params.optString("url");
        String style = params.optString("style");
        String titleGuideText = params.optString("titleGuideText", "");
        ArrayList<String> filterPath = null;
        try {
            // The MIME type list comes from "filterFilePathList" on this path, not "formatFilter".
            JSONArray filterArray = params.optJSONArray("filterFilePathList");
            if (filterArray != null && filterArray.length() > 0) {
                filterPath = new ArrayList<>();
                for (int i = 0; i < filterArray.length(); i++) {
                    filterPath.add(filterArray.optString(i));
                }
            }
        } catch (Throwable ignore) {
        }

        boolean forceMaxCount = params.optBoolean("forceMaxCount", false);
        boolean wxImportEnable = params.optBoolean("wxImportEnable", true);
        boolean pdfImportEnable = params.optBoolean("pdfImportEnable", true);
        boolean checkLogin = params.optBoolean("checkLogin", false);
        params.optBoolean("show_intro", true);

        // "take_photo" is tried first and "takePhoto" is only the fallback. {"takePhoto": false}
        // alone gives false, but {"take_photo": true, "takePhoto": false} gives true.
        boolean takePhoto = true;
        try {
            takePhoto = params.getBoolean("take_photo");
        } catch (JSONException ignore) {
            takePhoto = params.optBoolean("takePhoto", true);
        }

        // This check comes after all parsing but before any window or callback exists. It also
        // ensures matchFunction never switches on an empty or null type.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // The lambda captures the parsed values, so handlePicEditResult works from the values as
        // they were when the picker opened.
        JsApiCallback callback2 = result -> handlePicEditResult(callback, type, entry, lottieId, url, maxCount, style, result);
        // A matched type sets the sub tab. Only the unmatched "web" type turns cropping on.
        CameraSubTabID id = matchFunction(type);
        PickerOptions options = new PickerOptions()
                .setTabName(lottieId)
                .setFromJs(true)
                .setEntry(entry)
                .setUrl(url)
                .setSource(imageUrl)
                .setMaxCount(maxCount)
                .setCheckLogin(checkLogin)
                .setTitle(titleGuideText)
                .setAspectRatio(ratioLimit)
                .setForceMaxCount(forceMaxCount)
                .setCompressEnabled(takePhoto)
                .setMimeTypes(filterPath)
                .setJsCallback(callback2)
                .setHint(style);

        if (id != null) {
            options.setSubTabId(id);
        } else if (TextUtils.equals(type, "web")) {
            options.setCropEnabled(true);
        }

        PhotoPreStat.setEntry(entry);
        AigcStatHelper.setEntry(entry);
        ImagePickerViewModel viewModel = new ImagePickerViewModel(getWindowManager(), options, false);
        viewModel.getFromJsData().setValue(true);
        viewModel.setWxImportEnabled(wxImportEnable);
        viewModel.getFileImportEnabledLiveData().setValue(pdfImportEnable);
        BaseImageLifecycleWindow commonImagePickerWindow = null;
        // "ai_lab", "aigc_studio" and "default_no_lottie" each pick their own window.
        // "aigc_studio" also forces the dark style, and any other style, including empty, gives
        // PicEditImagePickerWindow.
        if (TextUtils.equals(style, "ai_lab")) {
            commonImagePickerWindow = new AIEditImagePickerWindow(getContext(), options, viewModel);
        } else if (TextUtils.equals(style, "aigc_studio")) {
            viewModel.setDarkStyle(true);
            commonImagePickerWindow = new ImageStudioPickerWindow(getContext(), options, viewModel);
        } else if (TextUtils.equals(style, "default_no_lottie")) {
            commonImagePickerWindow = new DefaultImagePickerWindow(getContext(), options, viewModel);
            // The title flag is set after this window was constructed with the options, unlike all
            // other options, which are set before.
            options.setShowTitle(true);
        } else {
            commonImagePickerWindow = new PicEditImagePickerWindow(getContext(), options, viewModel);
        }
        viewModel.setPickerWindow(commonImagePickerWindow);
        options.setWindowId(commonImagePickerWindow.getID());
        commonImagePickerWindow.setWindowCallBacks(viewModel);
        viewModel.addLifecycleListener(commonImagePickerWindow);
        viewModel.onCreate();
        getWindowManager().pushWindow(commonImagePickerWindow, true);
    }

    /**
     * Forwards the result to the page, then acts only on an OK result with a non-empty image list.
     * "web" opens a result page, "only_picker" does nothing more, and any other type opens the
     * pictures. The capture statistic is posted for every type that gets past the empty-list
     * check.
     */
    private static void handlePicEditResult(JsApiCallback callback, String type, String entry,
                                            String lottieId, String url, int maxcount, String style,
                                            JSApiResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
        if (result.getStatus() == JSApiResult.JsResultStatus.OK) {
            List<? extends CacheEntry2> list = ImagePickerActionHandler.parseImageList(result.getResult());
            if (list == null || list.size() == 0) {
                return;
            }
            PickedImageUtils.setSource(PhotoPreStat.getEntry());
            if (TextUtils.equals(type, "web")) {
                //直接跳转
                if (TextUtils.isEmpty(url)) {
                    // When the JS call gave no url, the result url comes from the album config for
                    // this type and lottie id. With neither, no page is opened.
                    CameraAlbumContentModel model = CameraAlbumContentModel.getAlbumConfig(type, lottieId);
                    if (model != null) {
                        url = model.getResultUrl();
                    }
                }
                // The cache ids travel both as a URL parameter and as an event payload. For ids a
                // and b, the JSON text ["a","b"] is URL-encoded into cacheIds, and entry and
                // ai_type are added only when they are non-empty.
                if (!TextUtils.isEmpty(url) && !list.isEmpty()) {
                    com.alibaba.fastjson.JSONArray idCollections = new com.alibaba.fastjson.JSONArray();
                    for (CacheEntry2 cacheEntry : list) {
                        idCollections.add(cacheEntry.getCacheId());
                    }
                    String ids = idCollections.toJSONString();
                    // The encoding is needed because the JSON brackets, quotes and commas would
                    // otherwise break the query string.
                    url = URLUtil.addParam(url, "cacheIds", URLEncoder.encode(ids), true);
                    if (!TextUtils.isEmpty(entry)) {
                        url = URLUtil.addParam(url, "entry", entry, true);
                    }
                    if (!TextUtils.isEmpty(lottieId)) {
                        url = URLUtil.addParam(url, "ai_type", lottieId, true);
                    }

                    // The event bus gets the same id string under "camera_album_image" before the
                    // page opens, so a listener can pick it up when the page loads.
                    JSONObject resultObject = new JSONObject();
                    try {
                        resultObject.put("image_cache_ids", ids);
                        EventBusHolder.getInstance().post("camera_album_image", resultObject);
                    } catch (JSONException ignore) {
                    }

                    // The opened page gets an app_state flag marking that it was reached from the
                    // camera album. A failed put leaves that field out, but openPage is still
                    // called.
                    JSONObject openParams = new JSONObject();
                    JSONObject appState = new JSONObject();
                    try {
                        appState.put("camera_album_image", true);
                        openParams.put("url", url);
                        openParams.put("app_state", appState);
                    } catch (Exception ignore) {
                    }
                    JSApiBizHandler.openPage(openParams);
                }
            } else if (!TextUtils.equals(type, "only_picker")) {
                PickedImageUtils.openPictures(list, type, maxcount);
            }
            // Runs on thread 2 after the page has been opened or the pictures handed on. The
            // "aigc_studio" style reports a shot count; every other style reports an image capture
            // count.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(style, "aigc_studio")) {
                        AigcStatHelper.reportShotStat(list.size());
                    } else {
                        PhotoPreStat.reportImageCapture(list.size());
                    }
                }
            });
        }
    }

    /**
     * Looks the type up through CameraSubTabID.get first. Only when that gives null do
     * "filter_watermark", "erase_passerby" and "general_remove" map to PAINT_REMOVE. Any other
     * unknown type returns null, so no sub tab is set.
     */
    private CameraSubTabID matchFunction(String type) {
        CameraSubTabID id = CameraSubTabID.get(type);
        if (id == null) {
            // Switching on a String throws on null, so this relies on openPicEditImagePicker
            // having rejected empty types before calling it.
            switch (type) {
                case "filter_watermark":
                case "erase_passerby":
                case "general_remove":
                    id = CameraSubTabID.PAINT_REMOVE;
                    break;
                default:
                    break;
            }
        }

        return id;
    }


    /**
     * Only the theme-change notification is handled. It reaches just the one window held in
     * mBaseWindow, and any exception from the window is swallowed.
     */
    @Override
    public void onNotification(int name, Message msg) {
        if (NotificationDef.N_THEME_CHANGE == name) {
            try {
                // The reference is checked twice because a collected window leaves get() null even
                // when mBaseWindow itself is set.
                if (mBaseWindow != null && mBaseWindow.get() != null) {
                    mBaseWindow.get().onThemeChanged();
                }
            } catch (Exception e) {
            }
        }
    }

    /** The common picker's JS result: its items go back through the request's callback, so nothing more is done here. */
    static void onCommonPickerResult(JSApiResult result) {
    }
}
