/*
 * Keeps the camera, bottom menu and photo-edit state in step with the certificate flow's step
 * value. init must run before any other method: it takes the window config and two view models
 * from the context, stores the passed-in edit state and size view model, and registers the
 * observers. Step 0 of the count value returns the screen to the camera, and step 2 switches to
 * the result with the bottom menu shown; resetState posts step 0 again. Size-list events, and
 * filter-effect events while uploading is true, call updateButtonStates, and privilege-flag events
 * open a web page through the message bus.
 */
package app.certificate;

import androidx.lifecycle.LifecycleOwner;

import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * 证件照切换控制
 */
public class CertificatePageController {

    private LifecycleOwner lifecycleOwner;
    private CameraMainViewModel pageVModel;
    private CertificateViewModel photoSizeVModel;
    // 当前照片页面的状态
    private CertificateEditState photoPageModel;
    private BottomMenuVModel bottomMenuVModel;
    private StudyCameraWindowConfig studyContext;

    /**
     * The lifecycle owner is stored before registerObserver runs, because every observer
     * registered there is bound to it.
     */
    public void init(ChatContext2 context,
                     CertificateEditState editState,
                     CertificateViewModel photoSizeVModel,
                     LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        photoPageModel = editState;
        studyContext = context.getWindowConfig();
        bottomMenuVModel = context.getViewModel(BottomMenuVModel.class);
        pageVModel = context.getViewModel(CameraMainViewModel.class);
        this.photoSizeVModel = photoSizeVModel;
        registerObserver();
    }

    /**
     * Posting 0 to the count value makes the count observer rerun the step-0 branch of
     * onStateChanged, which posts the lens-ready flag once more.
     */
    public void resetState() {
        // 显示相机
        // 显示闪光灯按钮
        pageVModel.getLensReady().postValue(true);
        pageVModel.getFlashEnabled().postValue(true);
        photoSizeVModel.getCountData().postValue(0);
    }

    private void registerObserver() {
        photoPageModel.getPhotoSizeList().observeEvent(lifecycleOwner, photoSizeModelList -> {
            updateButtonStates();
            PhotoSizeModel size = photoSizeVModel.getSelectedSizeData().getValue();
            PosePhotoStats.reportSizeSelected(studyContext, size);
        });
        photoPageModel.getFilterEffectList().observeEvent(lifecycleOwner, integer -> {
            // Uploading stays null until something posts to it; null counts as false here, so no
            // button update happens before then.
            final Boolean pageStateFlag = photoPageModel.getUploading().getValue();
            if (pageStateFlag != null && pageStateFlag)
                updateButtonStates();
        });
        // 选择页状态
        photoSizeVModel.getCountData().observe(lifecycleOwner, this::onStateChanged);
        photoPageModel.getPrivilegeFlag().observeEvent(lifecycleOwner, this::openPhotoPage);
    }

    private void openPhotoPage(Boolean isOpen) {
        // With the setting absent or false, the second address is used.
        final boolean testNet = SettingFlags.getBoolean("camera_certificate_page", false);
        final WebWindowParams params = new WebWindowParams();
        params.url = testNet ? "https://pre-h5.idphoto.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/allSpecifications" :
                "https://h5.idphoto.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/allSpecifications";
        params.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    // 只处理状态 0 和 2，其他状态不做处理
    private void onStateChanged(Integer state) {
        // Each postValue is delivered later on the main thread, so observers see these changes
        // after this method returns, and a second post to the same value before delivery replaces
        // the first.
        switch (state) {
            case 0:
                bottomMenuVModel.getEventL().postValue(false);
                photoPageModel.getExporting().postValue(false);
                photoPageModel.getBeautyEnabled().postValue(true);
                photoPageModel.getUploading().postValue(true);
                PosePhotoStats.reportGuideShow(studyContext);
                pageVModel.getCameraReady().postValue(true);
                pageVModel.getLensReady().postValue(true);
                bottomMenuVModel.getVisibleFlag().postValue(false);
                bottomMenuVModel.getAnimFlag().postValue(true);
                // 0x99 << 24 is 0x99000000, which leaves the low 24 bits zero; step 2 posts
                // 0xFF000000 instead.
                bottomMenuVModel.getIndexLiveData().postValue(0x99 << 24);
                bottomMenuVModel.getTitle().postValue(null);
                bottomMenuVModel.getSelectedFlag().postValue(true);
                break;
            case 2:
                photoPageModel.getLoadingFlag().setEvent(true);
                // 显示底部菜单
                bottomMenuVModel.getVisibleFlag().postValue(true);
                bottomMenuVModel.getAnimFlag().postValue(false);
                bottomMenuVModel.getIndexLiveData().postValue(0xff << 24);
                photoPageModel.getExporting().postValue(true);
                final PhotoSizeModel value = photoSizeVModel.getSelectedSizeData().getValue();
                bottomMenuVModel.getTitle().postValue(value.getSizeName() + "");
                bottomMenuVModel.getSelectedFlag().postValue(false);
                pageVModel.getCameraReady().postValue(false);
                photoPageModel.getBeautyEnabled().postValue(false);
                bottomMenuVModel.getEventL().postValue(true);
                photoPageModel.getUploading().postValue(false);
                break;
        }
    }

    public void updateButtonStates() {
        // Sets the same uploading, exporting, loading and bottom-menu event state that step 2
        // sets, without touching the camera or the menu's visibility.
        photoPageModel.getUploading().postValue(false);
        photoPageModel.getExporting().postValue(true);
        photoPageModel.getLoadingFlag().setEvent(true);
        bottomMenuVModel.getEventL().postValue(true);
    }

    public void release() {
    }
}
