/*
 * Wires a certificate photo camera page. bind stores the view models taken from the provider and
 * then registers observers, so it must run before onPageEnter, refreshState, setTabIndex or
 * resetTabIndex, which read those fields. Events from CertificateActionViewModel and
 * BottomMenuVModel drive updates to the shared camera view model, the bottom menu's LiveData and
 * statistics calls. The mode held by PhotoSizeViewModel chooses between restoring the camera and
 * showing the size-editing menu. The back button and the all-sizes event open a web page of sizes
 * through a LOAD_URL message on the message bus.
 */
package certificate.stats;

import android.graphics.Color;

import androidx.lifecycle.LifecycleOwner;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;
import messaging.MessageBus;

public class CertificateController {

    /**
     * All fields below are null until bind runs; each is set only there.
     */
    private ChatContext2 viewModelProvider;
    private StudyCameraWindowConfig pageParams;
    private LifecycleOwner lifecycleOwner;
    private CameraMainViewModel sharedVModel;
    private PhotoSizeViewModel photoSizeVModel;
    private BottomMenuVModel bottomMenuVModel;
    private CertificateActionViewModel certificateEvents;

    /**
     * Fields are assigned before bindOptions because every observer it registers reads them.
     * Statistics then record mode 0, the same value PhotoSizeViewModel's mode starts with.
     */
    public void bind(ChatContext2 provider, CertificateActionViewModel actions, PhotoSizeViewModel photoSizeVm, LifecycleOwner owner) {
        this.lifecycleOwner = owner;
        this.viewModelProvider = provider;
        this.certificateEvents = actions;
        this.pageParams = provider.getWindowConfig();
        this.bottomMenuVModel = provider.getViewModel(BottomMenuVModel.class);
        this.sharedVModel = provider.getViewModel(CameraMainViewModel.class);
        this.photoSizeVModel = photoSizeVm;
        bindOptions();
        SizeStatistics.statMode(0);
    }

    private void bindOptions() {
        // Entering resyncs the selfie tab and resets the panel, then records the currently
        // selected size, which may be null.
        certificateEvents.getEnterEvent().observeEvent(lifecycleOwner, unused -> {
            refreshSelfieSwitch();
            refreshState();

            PhotoSizeModel size = photoSizeVModel.getSelectedSize().getValue();
            SizeStatistics.statSizeSelected(pageParams, size);
        });

        certificateEvents.getExposeEvent().observeEvent(lifecycleOwner, unused -> {
            CertificateStats.statExpose(viewModelProvider);
        });

        certificateEvents.getClickEvent().observeEvent(lifecycleOwner, unused -> {
            CertificateStats.statClick(viewModelProvider);
        });

        // A non-null payload supplies the new size under SIZE_MODEL_KEY, while a null payload
        // keeps the current size. The panel is reset only when panelVisible is exactly true; null
        // counts as hidden.
        certificateEvents.getSizeSelectEvent().observeEvent(lifecycleOwner, animalModel -> {
            if (null != animalModel) {
                PhotoSizeModel photoSizeModel = animalModel.get(CertificateActionViewModel.SIZE_MODEL_KEY, null);
                photoSizeVModel.getSelectedSize().setValue(photoSizeModel);
            }

            Boolean visible = certificateEvents.getPanelVisible().getValue();
            if (null != visible && visible) {
                refreshState();
            }
        });
        // refreshFlag uses plain observe, so LiveData also delivers any value already present when
        // the owner becomes active; work happens only while the panel is visible.
        bottomMenuVModel.getRefreshFlag().observe(lifecycleOwner, unused -> {
            Boolean visible = certificateEvents.getPanelVisible().getValue();
            if (null != visible && visible) {
                refreshSelfieSwitch();
                refreshState();
            }
        });

        // In any mode other than 2 or 6, back opens the all-sizes page with entry btn_back. It
        // also restores the default size, camera readiness, bottom bar and title before setting
        // backPressed. The mode value is unboxed directly, so mode is expected to hold a value
        // here.
        bottomMenuVModel.getBackClickEvent().observeEvent(lifecycleOwner, (studyMainEvent -> {
            if (((Integer) (photoSizeVModel.getMode().getValue())).intValue() != 6
                    && ((Integer) (photoSizeVModel.getMode().getValue())).intValue() != 2) {
                openAllSizesPage("btn_back");
                PhotoSizeModel defaultSize = PhotoSizeModel.PhotoSizeRegistry.getDefault();
                photoSizeVModel.getSelectedSize().setValue(defaultSize);
                sharedVModel.getLensReady().setValue(true);
                sharedVModel.getCameraReady().setValue(true);
                resetBottomBar();
                resetPhotoSize();

                certificateEvents.getBackPressed().setValue(true);
                SizeStatistics.statBack(pageParams);
            } else {
                // modes 2 and 6 leave through the main view model
                sharedVModel.getCloseClickEvent().emit(null);
            }
        }));

        // LiveData delivers the current mode once the owner becomes active, so the matching branch
        // also runs at start, not only on later changes.
        photoSizeVModel.getMode().observe(lifecycleOwner, (mode) -> {
            if (mode == null) {
                return;
            }
            // For example, mode 2 or 6 shows the bottom menu on black, shows the size menu and
            // loading, and hides the lens and panel. Mode 0 restores camera readiness and closes
            // the panel; any other value only reaches the statistics call.
            switch (mode) {
                case 0:
                    sharedVModel.getLensReady().setValue(true);
                    sharedVModel.getCameraReady().setValue(true);
                    resetBottomBar();
                    resetPhotoSize();
                    certificateEvents.getCloseEvent().emit(true);
                    break;
                case 2:
                case 6:
                    // These updates use postValue, so they land later on the main thread, unlike
                    // the immediate setValue calls in case 0.
                    bottomMenuVModel.getVisibleFlag().postValue(true);
                    bottomMenuVModel.getAnimFlag().postValue(false);
                    bottomMenuVModel.getIndexLiveData().postValue(Color.BLACK);
                    certificateEvents.getShowSizeMenu().postValue(true);
                    PhotoSizeModel size = photoSizeVModel.getSelectedSize().getValue();
                    // Concatenating with "" yields a String even when the name is null, giving
                    // "null"; only a missing size gives a null title.
                    bottomMenuVModel.getTitle().postValue(null == size ? null : "" + size.getSizeName());
                    bottomMenuVModel.getSelectedFlag().postValue(false);
                    sharedVModel.getLensReady().postValue(false);
                    showLoading();
                    certificateEvents.getPanelVisible().postValue(false);
                    SizeStatistics.statEditShow(pageParams);
                    break;
                default:
                    break;
            }

            SizeStatistics.statMode(mode);
        });

        certificateEvents.getAllSizesEvent().observeEvent(lifecycleOwner, animalModel -> {
            openAllSizesPage("btn_all");
        });
        certificateEvents.getLoadedEvent().observeEvent(lifecycleOwner, (flag) -> {
            // flag is unboxed: false shows the loading indicator and true does nothing.
            if (!flag) {
                showLoading();
            }
        });
    }

    /**
     * Shared by refreshState, modes 2 and 6, and a false loaded event.
     */
    private void showLoading() {
        bottomMenuVModel.getLoadingFlag().postValue(true);
    }

    /**
     * Hides the bottom menu with animation on, undoing the values set for modes 2 and 6. The
     * visible and anim flags use setValue and need the main thread, while the index value is
     * posted.
     */
    private void resetBottomBar() {
        bottomMenuVModel.getVisibleFlag().setValue(false);
        bottomMenuVModel.getAnimFlag().setValue(true);
        bottomMenuVModel.getIndexLiveData().postValue(0x99000000);
    }

    /**
     * Clears the title and sets the selected flag back to true, reversing what modes 2 and 6 post.
     */
    private void resetPhotoSize() {
        bottomMenuVModel.getTitle().setValue(null);
        bottomMenuVModel.getSelectedFlag().setValue(true);
    }

    /**
     * Restores the tab from the saved selfie setting: true gives tab 1, and false or unset gives
     * tab 0.
     */
    private void refreshSelfieSwitch() {
        Integer index = sharedVModel.getTabIndex().getValue();
        int tabIndex = SettingFlags.getBoolean("key_selfie_last_record_switch", false) ? 1 : 0;
        sharedVModel.getTabIndex().postValue(tabIndex);
    }

    /**
     * Marks statistics step 7, then picks one of four base URLs from the test-page flag and the
     * CMS landing-URL switch. The CMS parameter camera_certificate_id_list_page is read with that
     * base URL as the second argument. The result is run through URLUtil with size_id (only when a
     * size is selected) and then with entry, before the message bus is asked to load it.
     */
    private void openAllSizesPage(String entry) {
        CertificateStats.markStepStart(7);
        boolean isTestPage = SettingFlags.getBoolean("camera_certificate_page", false);
        String baseUrl = isTestPage ? "https://pre-h5.photo-web.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/allSpecifications" : "https://h5.photo-web.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/allSpecifications";
        if (CmsFeatureSwitch.isCertificateLandingUrlUpdateEnabled()) {
            baseUrl = isTestPage ? "https://pre-onepage.photo-app.example/blm/prepublish-1089-1160/id-photo-specifications?webCompass=true&x_render_type=csr&standalone=true&showLegacy=false&uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Atrue%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&a=1&entry=allsizes_page" : "https://vt.photo-app.example/blm/prepublish-1089-1160/id-photo-specifications?webCompass=true&x_render_type=csr&standalone=true&showLegacy=false&uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Atrue%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&a=1&entry=allsizes_page";
        }
        String certificateIdListUrl = CMSService.getInstance().getParamConfig("camera_certificate_id_list_page", baseUrl);
        PhotoSizeModel model = photoSizeVModel.getSelectedSize().getValue();
        if (null != model) {
            certificateIdListUrl = URLUtil.b(certificateIdListUrl, "size_id", String.valueOf(model.getSizeId()), true);
        }
        certificateIdListUrl = URLUtil.b(certificateIdListUrl, "entry", entry, true);
        WebWindowParams params = new WebWindowParams();
        params.tabId = certificateIdListUrl;
        params.pageType = 1;
        params.extraTag = "camera";
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * Puts the page into the collapsed state: panel hidden, size menu shown but not expanded,
     * loading on. Every update is posted, so it can be called from any thread.
     */
    public void refreshState() {
        certificateEvents.getPanelVisible().postValue(false);
        certificateEvents.getShowSizeMenu().postValue(true);
        showLoading();
        certificateEvents.getExpandSizeMenu().postValue(false);
    }

    /**
     * Camera and flash flags are posted, and the page-enter statistic is handed to
     * ThreadManager.execute rather than run inline.
     */
    public void onPageEnter() {
        sharedVModel.getCameraReady().postValue(true);
        sharedVModel.getFlashEnabled().postValue(true);
        ThreadManager.execute(()->{
            SizeStatistics.statPageEnter(pageParams);
        });
    }

    public void onPause() {

    }

    /**
     * setValue applies at once and needs the main thread.
     */
    public void setTabIndex(int index) {
        sharedVModel.getTabIndex().setValue(index);
    }

    public void resetTabIndex() {
        sharedVModel.getTabIndex().setValue(0);
    }
}
