package com.alrivik.feature.study.home.toast;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QSBrightnessDetector;

import java.util.HashMap;
import java.util.Map;

import liveevent.ClickCallback;

/**
 * The toasts of one camera tab: the tip toasts (detection tips, classifier tips, plain texts), the
 * multi-take tip, the QR code toast with its screenshot, and the flash button shown when the
 * preview is dark. The tab's detectors post into it; the toast layer (EffectToastLayer) observes
 * it and reports clicks and shows back. While a toast is showing, detectors pause (toastShowState);
 * when it goes away they resume (toastDismissEvent).
 */
public class TabToastVModel {

    /** Flash button states: hidden, offering to turn the torch on, offering to turn it off. */
    public static final int FLASH_BUTTON_HIDDEN = 0;
    public static final int FLASH_BUTTON_OPEN = 1;
    public static final int FLASH_BUTTON_CLOSE = 2;

    /** The torch flash mode of CameraControlVModel's flash mode live data. */
    private static final int FLASH_MODE_TORCH = 4;
    private static final int FLASH_MODE_OFF = 3;

    /**
     * An event value that the toast layer sets and observes as data: observeData hears every value
     * from now on, setData / postData set it, getData reads it.
     */
    public static class DataEvent<T> extends ClickCallback<T> {

        public void observeData(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            observeEvent(owner, observer);
        }

        public void observeDataForever(@NonNull Observer<? super T> observer) {
            observeForever(observer);
        }

        public void removeDataObserver(@NonNull Observer<? super T> observer) {
            removeObserver(observer);
        }

        /** Hears every value from now on, with no lifecycle. */
        public void observe(@NonNull Observer<? super T> observer) {
            observeForever(observer);
        }

        public void setData(@Nullable T value) {
            onClick(value);
        }

        public void postData(@Nullable T value) {
            postValue(value);
        }

        @Nullable
        public T getData() {
            return getValue();
        }
    }

    @NonNull
    private final CameraControlVModel controlVModel;
    @NonNull
    private final ToastViewModel toastViewModel;
    @Nullable
    private CameraSubTabID currentTab;
    private final Map<String, String> statParams = new HashMap<>();

    private final DataEvent<TipsToastUIData> tipsToastData = new DataEvent<>();
    private final MutableLiveData<TipsToastUIData> multiTakeTipsData = new MutableLiveData<>();
    private final DataEvent<TipsToastUIData> textToastData = new DataEvent<>();
    private final DataEvent<TipsToastUIData> classifyToastData = new DataEvent<>();
    private final MutableLiveData<Boolean> classifyToastEnabled = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> tipsEnabled = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> toastBlocked = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> showToast = new MutableLiveData<>(true);
    private final DataEvent<Boolean> toastShowState = new DataEvent<>();
    private final DataEvent<Boolean> toastDismissEvent = new DataEvent<>();

    private final MutableLiveData<QRDetectResult> qrDetectResult = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> qrScreenshot = new MutableLiveData<>();
    private final MutableLiveData<Boolean> qrCodeShowing = new MutableLiveData<>(false);
    private final DataEvent<QRDetectResult> qrCodeToastClick = new DataEvent<>();
    private final DataEvent<Boolean> qrCodeHideEvent = new DataEvent<>();
    private final DataEvent<Object> qrCodeResetEvent = new DataEvent<>();
    private final ClickCallback<Boolean> scanPauseEvent = new ClickCallback<>();

    private final MutableLiveData<Integer> flashButtonState = new MutableLiveData<>(FLASH_BUTTON_HIDDEN);
    private final DataEvent<Boolean> flashToggleEvent = new DataEvent<>();
    @Nullable
    private QSBrightnessDetector.BrightnessState brightnessState;

    private final MutableLiveData<Integer> topBarMargin = new MutableLiveData<>();
    private final MutableLiveData<Integer> bottomBarMargin = new MutableLiveData<>();
    private final MutableLiveData<Integer> tabBarMargin = new MutableLiveData<>();
    private final MutableLiveData<Integer> bottomMenuPaddingBottom = new MutableLiveData<>();

    public TabToastVModel(@NonNull CameraControlVModel controlVModel, @NonNull ToastViewModel toastViewModel,
                          @NonNull LifecycleOwner owner) {
        this.controlVModel = controlVModel;
        this.toastViewModel = toastViewModel;
        // A toast the user closes lets the tips come back.
        qrCodeShowing.observe(owner, showing -> {
            if (showing == Boolean.FALSE) {
                toastDismissEvent.setData(Boolean.TRUE);
            }
        });
        // The flash button turns the torch on or off, and then offers the opposite.
        flashToggleEvent.observeData(owner, open -> {
            if (open == null) {
                return;
            }
            controlVModel.getFlashModeLiveData().setValue(open ? FLASH_MODE_TORCH : FLASH_MODE_OFF);
            flashButtonState.setValue(open ? FLASH_BUTTON_CLOSE : FLASH_BUTTON_OPEN);
        });
        // Tips shown on this tab also go to the camera's shared toast queue.
        tipsToastData.observe(owner, data -> {
            if (data != null) {
                toastViewModel.getToastQueue().postEvent(data);
            }
        });
    }

    public TabToastVModel setCurrentTab(@Nullable CameraSubTabID currentTab) {
        this.currentTab = currentTab;
        return this;
    }

    @Nullable
    public CameraSubTabID getCurrentTab() {
        return currentTab;
    }

    public TabToastVModel putStatParam(@NonNull String key, @Nullable String value) {
        statParams.put(key, value);
        return this;
    }

    public TabToastVModel withSubTab(@Nullable CameraSubTabID currentTab) {
        return setCurrentTab(currentTab);
    }

    public TabToastVModel setSubTabId(@Nullable CameraSubTabID currentTab) {
        return setCurrentTab(currentTab);
    }

    public TabToastVModel setTabId(@Nullable CameraSubTabID currentTab) {
        return setCurrentTab(currentTab);
    }

    public TabToastVModel setTab(@Nullable CameraSubTabID currentTab) {
        return setCurrentTab(currentTab);
    }

    public TabToastVModel putExtra(@NonNull String key, @Nullable String value) {
        return putStatParam(key, value);
    }

    public TabToastVModel withParam(@NonNull String key, @Nullable String value) {
        return putStatParam(key, value);
    }

    public TabToastVModel addExtra(@NonNull String key, @Nullable String value) {
        return putStatParam(key, value);
    }

    public TabToastVModel putParam(@NonNull String key, @Nullable String value) {
        return putStatParam(key, value);
    }

    public TabToastVModel setStatParam(@NonNull String key, @Nullable String value) {
        return putStatParam(key, value);
    }

    public TabToastVModel setParam(@NonNull String key, @Nullable String value) {
        return putStatParam(key, value);
    }

    @NonNull
    public Map<String, String> getStatParams() {
        return statParams;
    }

    // ---- tip toasts ----

    /** The tip toast; null hides it. */
    public DataEvent<TipsToastUIData> getTipsToastData() {
        return tipsToastData;
    }

    public DataEvent<TipsToastUIData> getToastLiveData() {
        return tipsToastData;
    }

    public DataEvent<TipsToastUIData> getToastEvent() {
        return tipsToastData;
    }

    public DataEvent<TipsToastUIData> getToastData() {
        return tipsToastData;
    }

    /** The tip the multi-take tab shows; null hides it. */
    public MutableLiveData<TipsToastUIData> getMultiTakeTipsData() {
        return multiTakeTipsData;
    }

    /** A highlighted tip (multi-take suggestions): shown as the multi-take tip. */
    public MutableLiveData<TipsToastUIData> getHighlightToastLiveData() {
        return multiTakeTipsData;
    }

    /** A plain text toast; null hides it. */
    public DataEvent<TipsToastUIData> getTextToastData() {
        return textToastData;
    }

    /** The classifier's tip (what the camera sees); null hides it. */
    public DataEvent<TipsToastUIData> getClassifyToastData() {
        return classifyToastData;
    }

    public DataEvent<TipsToastUIData> getTipsData() {
        return classifyToastData;
    }

    /** Whether classifier tips may show; FALSE hides them. */
    public MutableLiveData<Boolean> getClassifyToastEnabled() {
        return classifyToastEnabled;
    }

    public MutableLiveData<Boolean> getTipsEnabled() {
        return tipsEnabled;
    }

    /** Whether tips are blocked for now (another panel is open). */
    public MutableLiveData<Boolean> getToastBlockedLiveData() {
        return toastBlocked;
    }

    /** Whether the tab lets toasts show at all. */
    public MutableLiveData<Boolean> getShowToast() {
        return showToast;
    }

    /** TRUE when a toast starts showing; detectors pause while it shows. */
    public DataEvent<Boolean> getToastShowState() {
        return toastShowState;
    }

    /** Set when the showing toast goes away; detectors resume. */
    public DataEvent<Boolean> getToastDismissEvent() {
        return toastDismissEvent;
    }

    /** Hides every toast of the tab and forgets the last QR code. */
    public void resetToast() {
        tipsToastData.postValue(null);
        multiTakeTipsData.postValue(null);
        textToastData.postValue(null);
        classifyToastData.postValue(null);
        qrDetectResult.postValue(null);
        qrScreenshot.postValue(null);
        qrCodeResetEvent.postData(Boolean.TRUE);
    }

    // ---- QR code ----

    /** The QR codes found in the preview; null when none is in view. */
    public MutableLiveData<QRDetectResult> getQrDetectResult() {
        return qrDetectResult;
    }

    public void updateQrResult(@Nullable QRDetectResult result) {
        qrDetectResult.postValue(result);
    }

    public MutableLiveData<Bitmap> getQrScreenshot() {
        return qrScreenshot;
    }

    /** Whether the QR code toast is showing; the toast itself keeps it up to date. */
    public MutableLiveData<Boolean> getQrCodeConfig() {
        return qrCodeShowing;
    }

    public DataEvent<QRDetectResult> getQrCodeToastClick() {
        return qrCodeToastClick;
    }

    /** The QR code toast appeared: the other tips pause until it goes away. */
    public void onQrCodeToastShown(@Nullable QRDetectResult result) {
        toastShowState.setData(Boolean.TRUE);
    }

    public DataEvent<Boolean> getQrCodeHideEvent() {
        return qrCodeHideEvent;
    }

    public DataEvent<Object> getQrCodeResetEvent() {
        return qrCodeResetEvent;
    }

    /** Set when QR scanning pauses. */
    public ClickCallback<Boolean> getScanPauseEvent() {
        return scanPauseEvent;
    }

    // ---- flash button ----

    /** FLASH_BUTTON_HIDDEN, FLASH_BUTTON_OPEN or FLASH_BUTTON_CLOSE. */
    public MutableLiveData<Integer> getFlashButtonState() {
        return flashButtonState;
    }

    /** TRUE asks to turn the torch on, FALSE to turn it off. */
    public DataEvent<Boolean> getFlashToggleEvent() {
        return flashToggleEvent;
    }

    /**
     * The brightness of the preview: when it is dark the flash button offers the torch; when it is
     * bright again the button goes, unless the torch is on (then it offers to turn it off).
     */
    public void updateBrightnessState(@Nullable QSBrightnessDetector.BrightnessState state) {
        brightnessState = state;
        boolean dark = state != null && String.valueOf(state).toUpperCase(java.util.Locale.ROOT).contains("DARK");
        int next;
        if (controlVModel.isTorchOn()) {
            next = FLASH_BUTTON_CLOSE;
        } else {
            next = dark ? FLASH_BUTTON_OPEN : FLASH_BUTTON_HIDDEN;
        }
        Integer current = flashButtonState.getValue();
        if (current == null || current != next) {
            flashButtonState.postValue(next);
        }
    }

    public void setBrightnessState(@Nullable QSBrightnessDetector.BrightnessState state) {
        updateBrightnessState(state);
    }

    @Nullable
    public QSBrightnessDetector.BrightnessState getBrightnessState() {
        return brightnessState;
    }

    // ---- layout ----

    public MutableLiveData<Integer> getTopBarMargin() {
        return topBarMargin;
    }

    public MutableLiveData<Integer> getBottomBarMargin() {
        return bottomBarMargin;
    }

    public MutableLiveData<Integer> getTabBarMargin() {
        return tabBarMargin;
    }

    public MutableLiveData<Integer> getBottomMenuPaddingBottom() {
        return bottomMenuPaddingBottom;
    }
}
