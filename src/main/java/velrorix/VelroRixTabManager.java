/*
 * Runs a camera tab that reads QR codes from two sources and passes each text to a
 * DrugCodeHandler. The first source is the live detector and the second is photos delivered
 * through BottomMenuVModel's bitmap event. Live results arrive through the lambda built in the
 * constructor and go to handleQrContent, which lets only one code be handled at a time through the
 * scanning flag. That flag is cleared when the handler reports back or when the tab becomes active
 * again. Photo results come through DetectTriggerObserver and BitmapDetectTask into
 * onPhotoQrCodeDetected, which bypasses the flag. The overridden methods and handleQrContent first
 * offer the call to the instrumentation hook under their own id and return early when it is
 * supported.
 */
package velrorix;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.detector.ClassifyResultCallback;
import com.alrivik.feature.study.main.detector.DetectorLifecycleBinder2;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.effect.VelroRixEffect;
import com.alrivik.feature.study.main.scancode.DrugCodeHandler;
import com.alrivik.feature.study.main.scancode.ScanCodeCallback;
import com.alrivik.feature.study.main.scancode.ScanCodeRequest;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheEntry2;

import study.assistant.StudyAssistantTabManager;

import java.lang.ref.WeakReference;

public class VelroRixTabManager extends CameraTabManager {
    private static transient ISurgeon $surgeonFlag;
    private DrugCodeHandler codeHandler;
    /**
     * Holds a strong reference to the result callback, because the detector binder receives it
     * only inside a WeakReference.
     */
    private ClassifyResultCallback detectListener;
    /**
     * True while a live-scanned code is being handled; only handleQrContent, its callback through
     * setScanning, and onActive touch it.
     */
    private boolean scanning;

    public VelroRixTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        ClassifyResultCallback listener = map -> {
            if (map != null) {
                // A qr_code item wins over a qr_result set when both keys are present; a null item
                // yields null text, which handleQrContent ignores.
                if (map.containsKey("qr_code") && map.get("qr_code") instanceof QRDetectResultItem) {
                    QRDetectResultItem qRDetectResultItem = (QRDetectResultItem) map.get("qr_code");
                    handleQrContent(qRDetectResultItem != null ? qRDetectResultItem.text : null);
                } else if (map.containsKey("qr_result") && map.get("qr_result") instanceof QRDetectResult) {
                    // Choosing the text from a full result is left to
                    // StudyAssistantTabManager.pickResultText.
                    handleQrContent(StudyAssistantTabManager.pickResultText((QRDetectResult) map.get("qr_result")));
                }
            }
        };
        this.detectListener = listener;
        initDetectHelper();
        this.codeHandler = new DrugCodeHandler();
        RealTimeDetectManager detectManager = cameraTabContext.detectManager;
        new DetectorLifecycleBinder2(detectManager, detectManager.getDetector()).setResultListener(new WeakReference<>(listener)).setLifecycle(getLifecycle()).setIntervalMs(0L);
        // Each bitmap event starts the photo detection path through DetectTriggerObserver, with
        // this tab as the lifecycle owner.
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observe(this, new DetectTriggerObserver(this));
    }

    /**
     * Called from BitmapDetectTask's QR decode callback. Stats are tagged photo, and the scanning
     * flag is neither checked nor set, so photo codes are handled even while a live code is in
     * progress.
     */
    public static void onPhotoQrCodeDetected(VelroRixTabManager velroRixTabManager, long startTime, CacheEntry2.CacheEntry cacheEntry, String str) {
        ScanCodeRequest request = new ScanCodeRequest(str,
                velroRixTabManager.mDetectManager, velroRixTabManager.mMainWindowManager, velroRixTabManager.buildStatParams("photo"));
        QrPhotoResultCallback callback = new QrPhotoResultCallback(str, startTime, cacheEntry);
        velroRixTabManager.codeHandler.handle(request, callback);
    }

    /**
     * Static accessor that the anonymous callback in handleQrContent uses to clear the flag.
     */
    static void setScanning(VelroRixTabManager velroRixTabManager, boolean z) {
        velroRixTabManager.scanning = z;
    }

    private void handleQrContent(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, str});
            return;
        }
        // Null or empty text is dropped without touching the flag.
        if (!TextUtils.isEmpty(str)) {
            // ignore further results while a code is being handled
            if (this.scanning) {
                return;
            }
            // The flag is set before handling starts, so results that arrive in the meantime
            // return early.
            this.scanning = true;
            ScanCodeRequest request = new ScanCodeRequest(str,
                    this.mDetectManager, this.mMainWindowManager, buildStatParams("scan"));
            ScanCodeCallback callback = new ScanCodeCallback() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onHandled(boolean z, ScanCodeRequest scanCodeRequest) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this, z, scanCodeRequest});
                        return;
                    }
                    // Cleared whether or not the code was handled; if the handler never calls
                    // back, the flag stays set until onActive resets it.
                    VelroRixTabManager.setScanning(VelroRixTabManager.this, false);
                }
            };
            this.codeHandler.handle(request, callback);
        }
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (EffectView) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Each call creates a new effect view bound to this tab's toast view model.
        AbsFrameTabEffect effect = new VelroRixEffect(this.mCameraViewModel.getContext(), this.mCameraViewModel);
        effect.bindToastViewModel(this.mToastVModel);
        return effect;
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        super.onActive();
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getEventL().setValue(Boolean.FALSE);
        // Resetting here keeps a flag left set from an earlier session from blocking scans once
        // the tab returns.
        this.scanning = false;
    }

    @Override
    public void onInactive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Deactivation leaves the scanning flag as it is; the next onActive clears it.
        super.onInactive();
    }
}
