/*
 * Embeds an image picker built elsewhere by sending it a configuration over the message bus and
 * then adopting the window it hands back. The constructor builds a JSON config and bundles it with
 * a ready callback and this container's listeners. It then sends MSG_OPEN_CAMERA_IMAGE_PICKER, and
 * setupWindow later receives the picker's views, stores the window and adds it as this container's
 * child. Until then window stays null and setMediaType does nothing. The protected on* hooks are
 * the picker's events; some only report statistics and the rest are empty for subclasses.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JSApiParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import picker.ImagePickerOptions;
import jsapi.JsApiCallback;
import messaging.MessageBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MellaZoImagePickerTabNativeContainer extends AbsMellaZoImagePickerContainer {

    /**
     * Set only by setupWindow when the first returned view is an AbsWindow; read by setMediaType.
     */
    private AbsWindow window;
    private ImagePickerOptions config;

    public MellaZoImagePickerTabNativeContainer(@NonNull Context context, ImagePickerOptions config, boolean enableSelect) {
        super(context);
        this.config = config;
        JSONObject createImageConfig = new JSONObject();
        try {
            createImageConfig.put("file_type","image");
            // A count of zero or less falls back to 1, so a maxCount of 0 sends 1 while 9 sends 9.
            createImageConfig.put("maxCount",config !=null && config.getMaxCount() >0?config.getMaxCount():1);
            createImageConfig.put("wxImportEnable",false);
            createImageConfig.put("pdfImportEnable",false);
            createImageConfig.put("enableGif",true);
            createImageConfig.put("style","ai_pic");
            createImageConfig.put("showTopBar",config.isShowTopBar());
            createImageConfig.put("enableTakePhoto",config.isEnableTakePhoto());
            createImageConfig.put("enableLocalPdf",config.isEnableLocalPdf());
            createImageConfig.put("onlySelectVideo",config.isOnlySelectVideo());
            createImageConfig.put("enableSelect",enableSelect);
        } catch (Exception e) {
            // If any put fails the constructor returns before sending the message, so no picker
            // window is ever attached.
            return;
        }

        JsApiCallback jsApiCallbackCreateImage = result -> MellaZoImagePickerTabNativeContainer.this.onJsApiReady();
        JSApiParams jsApiParams = new JSApiParams();
        jsApiParams.setParams(createImageConfig);
        // The parameters, the ready callback and the style name travel together as one array under
        // the "object" key.
        Object[] objects = {jsApiParams, jsApiCallbackCreateImage,"ai_pic"};

        // 获取当前窗口
        ValueCallback<View[]> setupCallback = (View[] views) -> setupWindow(MellaZoImagePickerTabNativeContainer.this,views);

        ValueCallback<JSONObject> imageSelectListener = this::onImageSelect;
        Runnable cameraCompleteListener = this::onCameraComplete;
        View.OnClickListener pdfClickListener = (view) -> onPdfClick(view);
        View.OnClickListener cameraClickListener = (view) -> onCameraClick(view);
        // 当文件夹被点击
        ValueCallback<String> folderClickListener = (String s)-> onFolderClick(s);
        // 文件夹被选中
        ValueCallback<String> folderSelectListener = (String s) -> onFolderSelect(s);


        final String msgId = "ai_tool";

        Map<String, Object> msgObject = new HashMap<>();
        msgObject.put("object", objects);
        msgObject.put("callback", setupCallback);
        msgObject.put("selectListener", imageSelectListener);
        msgObject.put("cameraCompleteListener",cameraCompleteListener);
        msgObject.put("cameraClickListener",cameraClickListener);
        msgObject.put("pdfClickListener",pdfClickListener);
        msgObject.put("folderClickListener",folderClickListener);
        msgObject.put("folderSelectListener",folderSelectListener);

        Map<String, Object> content = new HashMap<>();
        content.put("msg_id", msgId);
        content.put("msg_obj", msgObject);
        // Nothing appears inside this container until setupCallback is called with the picker's
        // views.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER, 0, 0, content);
    }

    public static void setupWindow(MellaZoImagePickerTabNativeContainer mellaZoImagePickerTabNativeContainer, View[] views) {
        // With fewer than two views there is no tab layout to handle, so nothing is attached.
        if (views.length < 2){
            return;
        }
        View firstView = views[0];
        if (firstView instanceof AbsWindow) {
            mellaZoImagePickerTabNativeContainer.window = (AbsWindow) firstView;
            // 主动设置为 false
            mellaZoImagePickerTabNativeContainer.window.setStatusBarShow(false);
            mellaZoImagePickerTabNativeContainer.window.setEnableSwipeGesture(false);
            View tabLayout = views[1];
            // The optional third view is removed whenever present; removeFromParent ignores null.
            View weaponTopLayout = views.length > 2 ? views[2] : null;
            View secondTitleBar = views.length > 3 ? views[3] : null;
            // 默认是删除的，如果配置了，就不删除了
            if (!mellaZoImagePickerTabNativeContainer.config.isShowTopBar()){
                mellaZoImagePickerTabNativeContainer.removeFromParent(tabLayout);
            }
            mellaZoImagePickerTabNativeContainer.removeFromParent(weaponTopLayout);
            // The window fills the container except for the left and right margins taken from
            // config.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = mellaZoImagePickerTabNativeContainer.config.getLeftMargin();
            lp.rightMargin = mellaZoImagePickerTabNativeContainer.config.getRightMargin();
            mellaZoImagePickerTabNativeContainer.addView(mellaZoImagePickerTabNativeContainer.window, lp);
        }
    }

    /**
     * 支持删除 图片管理器中 view
     * @param view
     */
    private void removeFromParent(View view){
        // Skips views that are null or have no ViewGroup parent, so calling it twice on one view
        // is harmless.
        if (view != null && view.getParent() instanceof ViewGroup viewGroup){
            viewGroup.removeView(view);
        }
    }

    @Override
    public void setMediaType(byte mediaType) {
        // Calls made before setupWindow has attached a window are dropped, not queued.
        if (window != null){
            window.onWindowStatChangeForBridgeWindow(mediaType);
        }
    }

    /**
     * Runs when the picker's JS API callback fires; empty here for subclasses.
     */
    protected void onJsApiReady() {
    }

    protected void onCameraClick(View view) {
        ImagePickerStat.INSTANCE.reportCameraButtonClick();
    }

    protected void onPdfClick(View view) {
    }

    protected void onCameraComplete() {

    }

    protected void onFolderClick(String folderName) {
        ImagePickerStat.INSTANCE.reportAllPictureButtonClick();
    }

    protected void onFolderSelect(String folderId) {
        ImagePickerStat.INSTANCE.reportAlbumListClick();
    }

    /**
     * Receives the picker's selection as JSON; left empty so subclasses decide how to read it.
     */
    protected void onImageSelect(JSONObject jsonObject) {
    }
}
