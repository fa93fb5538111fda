/*
 * Runs realtime classification on a camera tab and turns its results into tab tips or QR scanning.
 * attach builds a binder that delivers WalleDefaultDetector results every 500 ms. Each result is
 * matched against the requested detect types, and one model is picked to show a tip or to resume
 * the QR scanner. Toast show and dismiss events and the preview pause LiveData switch both
 * detectors off and on. StatContext counts classes from onStart to onStop, where they are sent as
 * one stat event.
 */
package com.alrivik.feature.study.main.detector;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.detector.classify.ClassifyModel;
import com.alrivik.feature.study.main.detector.classify.ClassifyResultParser;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.camera.viewmodel.CameraSubTabVModel;

public class CameraDetectController implements DefaultLifecycleObserver {
    private final TabToastVModel mToastVModel;
    /**
     * Null until attach runs; every callback that touches it checks for null first.
     */
    private DetectorLifecycleBinder2 mClassifyDetectBinder;
    // 预览暂停状态
    private MutableLiveData<Boolean> mPreviewState;
    /**
     * Requested types, first-added first and without duplicates; this order is the priority used
     * by selectPreferredModel.
     */
    private final List<String> mDetectTypeList = new ArrayList<>();
    private static final float MIN_QRCODE_AREA_PERCENTAGE = 0.08f;
    private final QrCodeScanController mQrCodeWrap;
    /**
     * While true, the QR scanner is triggered on attach, on empty classify results and after each
     * non-QR result.
     */
    private boolean mLimitQRCodeFrequency = true; //默认限制二维码检测频次

    private final CameraSubTabID mTabID;

    /**
     * Also handed to the QR scanner, so both add to the same session stats.
     */
    private final StatContext mStatContext = new StatContext();

    private final CameraTabManager mCameraTabManager;

    public static class StatContext {
        int totalCount;
        final HashMap<String, Integer> classCounts = new HashMap<>();
        long qrResult; // 是否识别出二维码
        /**
         * Set in onStart; onStop subtracts it from the current time to get a_time.
         */
        long startTime;

        StatContext() {
        }

        /**
         * A first sighting of a type stores 1 and later ones add 1, e.g. two need_ocr results
         * leave need_ocr at 2.
         */
        static void recordClassify(StatContext context, String type) {
            Integer count = context.classCounts.get(type);
            if (count == null) {
                context.classCounts.put(type, 1);
            } else {
                context.classCounts.put(type, count + 1);
            }
            context.totalCount++;
        }

        public void reset() {
            startTime = 0;
            qrResult = 0;
            totalCount++;
            classCounts.clear();
        }
    }

    /**
     * Pausing the preview disables classification and clears the shown tip; any other value
     * re-enables it.
     */
    private Observer<Boolean> mPreviewStateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean paused) {
            if (mClassifyDetectBinder != null) {
                if (paused == Boolean.TRUE) {
                    mClassifyDetectBinder.setEnabled(false);
                    mToastVModel.getTipsData().postValue(null);
                } else {
                    mClassifyDetectBinder.setEnabled(true);
                }
            }
        }
    };

    public CameraDetectController(CameraSubTabID subTab, TabToastVModel toastVModel, CameraTabManager cameraTabManager) {
        mToastVModel = toastVModel;
        mTabID = subTab;
        mCameraTabManager = cameraTabManager;
        mQrCodeWrap = new QrCodeScanController(toastVModel, mStatContext);
        mQrCodeWrap.setTiltTolerance(MIN_QRCODE_AREA_PERCENTAGE);

        // While a toast shows, classification and QR scanning pause; the dismiss handler below
        // undoes this.
        mToastVModel.getToastShowState().observe(in -> {
            if (in == Boolean.TRUE) {
                if (mClassifyDetectBinder != null) {
                    mClassifyDetectBinder.setEnabled(false);
                }
                mQrCodeWrap.pauseDetection();
            }
        });
        mToastVModel.getToastDismissEvent().observe(in -> {
            mToastVModel.getTipsEnabled().setValue(true);
            if (mClassifyDetectBinder != null) {
                mClassifyDetectBinder.setEnabled(true);
            }
            mQrCodeWrap.resumeDetection();
        });
    }

    /**
     * Null results are ignored. If nothing matches the requested types, only the QR trigger runs
     * and no tip is shown. Otherwise the list is sorted by probability first, which decides the
     * fallback pick in selectPreferredModel.
     */
    private ClassifyResultCallback mResultCallBack = new ClassifyResultCallback() {
        @Override
        public void onResult(Map<String, Object> results) {
            if (results == null) return;
            List<ClassifyModel> list = ClassifyResultParser.parseResults(mDetectTypeList, results);
            if (list.isEmpty()) {
                if (mLimitQRCodeFrequency) {//二维码是需要控制频次的
                    mQrCodeWrap.triggerDetection();
                }
                return;
            }
            ClassifyResultParser.sortByProbability(list);
            ClassifyModel model = selectPreferredModel(list);
            handleClassifyResult(model);
        }
    };

    /**
     * attach does not consult this check.
     */
    public static boolean isDetectEnabled() {
        return WalleDefaultDetector.isAllowed();
    }

    /**
     * The binder gets a weak reference to mResultCallBack; this controller's field is what keeps
     * the callback reachable.
     */
    public void attach(Lifecycle lifecycle, RealTimeDetectManager detectManager) {
        lifecycle.addObserver(this);

        mClassifyDetectBinder = new DetectorLifecycleBinder2(detectManager, WalleDefaultDetector.class)
                .setResultListener(new WeakReference<>(mResultCallBack))
                .setLifecycle(lifecycle)
                .setIntervalMs(500);

        mQrCodeWrap.setEnabled(true);
        mQrCodeWrap.attach(lifecycle, detectManager);

        if (mLimitQRCodeFrequency) {//二维码是需要控制频次的
            mQrCodeWrap.triggerDetection();
        }
    }

    /**
     * New types are appended after existing ones, so earlier types keep priority; a null list
     * throws.
     */
    public void addDetectTypes(List<String> types) {
        for (String str : types) {
            if (!mDetectTypeList.contains(str)) {
                mDetectTypeList.add(str);
            }
        }
    }

    /**
     * There is no setter that turns the limit back on.
     */
    public void disableQRCodeFrequencyLimit() {
        this.mLimitQRCodeFrequency = false;
        this.mQrCodeWrap.clearDetection();
    }

    public void clearQrCodeAreaLimit() {
        this.mQrCodeWrap.setTiltTolerance(0f);
    }

    /**
     * Type order beats probability: with types [need_ocr, has_qr_code] and list [has_qr_code,
     * need_ocr], need_ocr is returned. With no match it falls back to the first element, so the
     * list must be non-empty, as onResult ensures.
     */
    protected ClassifyModel selectPreferredModel(@NonNull List<ClassifyModel> list) {
        for (String detectType : mDetectTypeList) {
            for (ClassifyModel model : list) {
                if (TextUtils.equals(detectType, model.getMainType())) {
                    return model;
                }
            }
        }
        return list.get(0);
    }

    /**
     * Only has_qr_code returns true, after resuming the QR scanner. Every other type, matched or
     * not, ends by triggering (if limited) and then pausing it. onResult ignores the return value.
     */
    private boolean handleClassifyResult(ClassifyModel model) {
        StatContext.recordClassify(mStatContext, model.getMainType());
        switch (model.getMainType()) {
            case "is_double_page":
                showTipsForTab(CameraSubTabID.SCAN_BOOK);
                break;
            case "need_ocr":
                showTipsForTab(CameraSubTabID.WORD);
                break;
            case "need_search_question":
                showTipsForTab(CameraSubTabID.STUDY_TOPIC);
                break;
            case "certificate_cls":
                String clsName = model.getSubType();
                // A missing sub type or an unknown card class shows no tip, but the trigger and
                // pause below still run.
                if (clsName == null) break;
                LicenseCard lc = LicenseCard.fromClassName(clsName);
                if (lc == null) break;
                String toastTab = String.format(ResourceUtil.getString(R.string.TabManagerClassifyDetectHelper_ca57b3ff), lc.getCardType().getName());

                TipsToastUIData data = new TipsToastUIData(toastTab, 2000);
                data.setPrimaryTab(CameraSubTabID.LICENSE_PHOTO);
                data.setExtra(lc);
                // Secondary tab is the currently selected sub tab, or UNIVERSAL when none is
                // selected yet.
                CameraSubTabID selectedSubTab = mCameraTabManager.getCameraViewModel().getViewModel(CameraSubTabVModel.class).getSelectedSubTab().getValue();
                if (selectedSubTab == null) {
                    selectedSubTab = CameraSubTabID.UNIVERSAL;
                }
                data.setSecondaryTab(selectedSubTab);
                data.setTarget("camera_real_time_license.png");
                mToastVModel.getTipsData().setValue(data);
                break;
            case "has_qr_code":
                // The scanner is started only when disabled; clear and resume run on every QR
                // result.
                if (!mQrCodeWrap.isEnabled()) {
                    mQrCodeWrap.setEnabled(true);
                    mQrCodeWrap.startDetection();
                }
                mQrCodeWrap.clearDetection();
                mQrCodeWrap.resumeDetection();
                return true;
        }
        if (mLimitQRCodeFrequency) {//二维码是需要控制频次的
            mQrCodeWrap.triggerDetection();
        }
        mQrCodeWrap.pauseDetection();
        return false;
    }

    /**
     * Only WORD, SCAN_BOOK and STUDY_TOPIC build a tip, each with duration 2000; any other tab
     * leaves data null and posts nothing.
     */
    private void showTipsForTab(CameraSubTabID subTabID) {
        TipsToastUIData data = null;
        if (subTabID == CameraSubTabID.WORD) {
            data = new TipsToastUIData(ResourceUtil.getString(R.string.TabManagerClassifyDetectHelper_8da48ccb), 2000);
            data.setTarget("home_camera_words_find_unselect.png");
            data.setPrimaryTab(subTabID);
        } else if (subTabID == CameraSubTabID.SCAN_BOOK) {
            data = new TipsToastUIData(ResourceUtil.getString(R.string.TabManagerClassifyDetectHelper_47842c9a), 2000);
            data.setTarget("home_camera_ic_scan_book_tips.png");
            data.setPrimaryTab(subTabID);
        } else if (subTabID == CameraSubTabID.STUDY_TOPIC) {
            data = new TipsToastUIData(ResourceUtil.getString(R.string.TabManagerClassifyDetectHelper_92cec0af), 2000);
            data.setTarget("home_camera_study_find_icon.png");
            data.setPrimaryTab(subTabID);

            if (TopicPrefetchHelper.isTopicPreDetectEnabled()) {
                data.prefetchTask = TopicPrefetchManager.checkDetectEnabled();
            }

        }
        if (data != null) {
            CameraSubTabID selectedSubTab = mCameraTabManager.getCameraViewModel().getViewModel(CameraSubTabVModel.class).getSelectedSubTab().getValue();
            if (selectedSubTab == null) {
                selectedSubTab = CameraSubTabID.UNIVERSAL;
            }
            data.setSecondaryTab(selectedSubTab);
            mToastVModel.getTipsData().setValue(data);
        }
    }

    /**
     * The observer is removed before observeForever so repeated calls with the same LiveData leave
     * one registration.
     */
    public void setPreviewState(MutableLiveData<Boolean> state) {
        if (state == null) return;
        mPreviewState = state;
        mPreviewState.removeObserver(mPreviewStateObserver);
        mPreviewState.observeForever(mPreviewStateObserver);
        mQrCodeWrap.bindPauseData(mPreviewState);
    }

    public QrCodeScanController getQrCodeWrap() {
        return mQrCodeWrap;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        mStatContext.reset();
        mStatContext.startTime = System.currentTimeMillis();
    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    /**
     * Sends qr_result, one clz_<type> entry per counted type, the tab ids (null without a tab id),
     * t_count and a_time. For example, two need_ocr results give clz_need_ocr=2. The context is
     * then reset for the next session.
     */
    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        HashMap<String, String> stats = new HashMap<>();
        stats.put("ev_ct", "visual");
        stats.put("qr_result", String.valueOf(mStatContext.qrResult));
        Iterator<HashMap.Entry<String, Integer>> iterator = mStatContext.classCounts.entrySet().iterator();
        while (iterator.hasNext()) {
            HashMap.Entry<String, Integer> entry = iterator.next();
            stats.put("clz_" + entry.getKey(), String.valueOf(entry.getValue()));
        }
        stats.put("tab", mTabID != null ? mTabID.getTab() : null);
        stats.put("sub_tab", mTabID != null ? mTabID.getSubTab() : null);
        stats.put("t_count", String.valueOf(mStatContext.totalCount));
        stats.put("a_time", String.valueOf(System.currentTimeMillis() - mStatContext.startTime));

        ThreadManager.execute(new CameraTabPerformanceStatTask(stats));
        mStatContext.reset();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {

    }
}
