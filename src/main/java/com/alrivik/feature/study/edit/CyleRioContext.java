/*
 * Holds the per-session state of the study edit window: flags and switches set by whoever opens it
 * and by the window, a typed parameter store, and step timestamps and user-operation marks kept
 * for statistics. Many setters write through to the EditResultConfig given to the constructor, so
 * part of the state lives there and is read back through it. The translate, OCR and multi getters
 * combine their flag with support read once from that config's context at construction.
 * buildBaseParams turns mode, page counts, camera zoom, filter, format and operation marks into a
 * string map, and buildExportParams adds the export record on top once initExportRecord has run.
 */
package com.alrivik.feature.study.edit;

import android.os.Bundle;

import com.alrivik.feature.study.edit.result.data.PaperOptions;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.study.chat.ChatEditResultCallbackData;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.startup.task.CameraPreloadTask;

import cameraparams.ConfigKeys;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigStore;

import logging.Logger2;

import app.study.edit.StudyEditHolder;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import export.ExportSession;

import errorhandling.ErrorHandler;

import pagecache.PageCacheWriter;
import pagecache.PageCacheWriterImpl;
import container.PagePathResolver;
import scansession.ScanSession;

/**
 * One context per edit session, chained through setters that return this; the constructor asserts
 * that the config carries a non-empty bizId, which getBizId and getCameraSubTab rely on.
 */
public class CyleRioContext extends ConfigHolder<CyleRioContext> {
    /**
     * Keys for setUserOptState and getUserOptState; getUserOptStates and putFlag use the string
     * values, which differ from the constant names for several keys, such as HAS_CHANGE_FILTER
     * stored as "change_filter".
     */
    public @interface USER_OPT {
        String HAS_ADD_MORE_IMAGE_COMPLETE = "has_add_more_image_complete";
        String HAS_IMAGEOCR = "has_imageocr";
        String HAS_CHANGE_FILTER = "change_filter";
        String HAS_CLIP = "do_clip";
        String HAS_ERASE_ANSWER = "has_erase_answer";
        String HAS_AUTO_ERASE_HAND_WITRE = "has_auto_erase_hand_write";
        String HAS_MANUAL_ERASE_WATERMARK = "has_manual_erase_watermark";
        String HAS_AUTO_ERASE_WATERMARK = "has_auto_erase_watermark";
        String HAS_DELETE_IMAGE_COMPLETE = "has_delete_image_complete";
        String HAS_EXPORT = "do_export";
        String HAS_EXPORT_FINISH = "finish_export";
        String HAS_CLICK_EXIT_CONFORM = "has_click_exit_conform";
        String HAS_PAINT_ERASE = "has_paint_erase";
        String HAS_SIGN = "has_sign";
        String HAS_FIRST_FILTER_SHOW = "has_filter_show";
        String HAS_FIRST_CORRECT_SHOW = "has_correct_show";
        String HAS_STAT_FIRST_FILTER_SHOW = "has_stat_filter_show";
        String HAS_STAT_FIRST_CORRECT_SHOW = "has_stat_correct_show";
    }

    /**
     * A key that was never set reads back as UNKNOWN, so HAS_DONE is the only state that turns on
     * a stat flag.
     */
    public @interface USER_OPT_STATE {
        int UNKNOWN = 0;
        int HAS_DONE = 1;
    }

    /**
     * Keys into stepTimestamps; the constructor marks CONTEXT_CREATE, and marking WINDOW_CREATE
     * also updates the process-wide firstRunFlag.
     */
    public @interface STEP {
        int CONTEXT_CREATE = 0;
        int WINDOW_CREATE = 1;
        int WINDOW_SHOW = 2;
        int FIRST_CORRECT_SHOW = 3;
        int FIRST_FILTER_SHOW = 4;
    }

    /**
     * Reported as from_mode by buildBaseParams; any value not listed there falls back to "normal".
     */
    public enum Mode {
        BOOK,
        TOPIC,
        TRANSLATE,
        NORMAL,
    }

    /**
     * Export statistics for one export, created by initExportRecord; buildExportParams merges
     * params over the base params. uploadCloudTime and newFileFlag stay -1 unless assigned, and
     * are reported as "-1".
     */
    public static class ExportRecord {
        public boolean changed;
        public CameraAccountManager.LoginState loginState;
        public final HashMap<String, String> params = new HashMap<>();
        public long uploadCloudTime = -1;
        public int newFileFlag = -1;
        /**
         * Writes into the map passed in, not into this record's own params; a null map is ignored.
         * With uploadCloudTime unset, export_upload_cloud_tm becomes "-1", while the prepare and
         * gen keys are written as "0".
         */
        public void addTimings(HashMap<String, String> params) {
            if (params == null) {
                return;
            }
            params.put("export_prepare_tm", String.valueOf(0));
            params.put("export_gen_tm", String.valueOf(0));
            params.put("export_upload_cloud_tm", String.valueOf(uploadCloudTime));
        }
    }

    /**
     * Session config shared with the rest of the edit flow; many accessors map onto it under other
     * names, e.g. setPageCount writes the page limit read by getUploadCount, and
     * setCompressEnabled writes the visible flag read by isLocalMode.
     */
    private final EditResultConfig paramsHolder;
    /**
     * The accessors isExportEnabled and setExportEnabled read and write exportReady, not this
     * public field.
     */
    public boolean exportEnabled;
    /**
     * Sentinels meaning "not set": maxZoom starts at Float.MIN_VALUE (the smallest positive float)
     * and minZoom at Float.MAX_VALUE, and buildBaseParams leaves out c_max_z and c_min_z while
     * they still hold them.
     */
    private float maxZoom = Float.MIN_VALUE, minZoom = Float.MAX_VALUE; //相机相关，设置到参数中
    /**
     * Created lazily as a PageCacheWriterImpl by getPagePathResolver; since that method casts it
     * to PagePathResolver, a writer given to setToolbarModel must also implement that interface or
     * the cast throws ClassCastException.
     */
    private PageCacheWriter toolbarModel;
    private ScanSession pageController;
    private PaperSession resultDomain;
    private StudyEditHolder exportTask;
    private boolean multiCombine;
    private ScanBookTabManager.BookCaptureMode bookCaptureMode;
    private boolean showBanner = true;
    private boolean autoCrop = true;
    private boolean scanEnabled = true;
    private boolean copyEnabled = false;
    private boolean correctTipShown = false;
    private boolean filterTipShown = false;
    private boolean signShown = false;
    @PaperImageType
    private int paperImageType = -1;
    /**
     * 0 when no filter tab matched, 1 for a paid tab, -1 for a free one; buildBaseParams writes
     * filter_type only when it is non-zero.
     */
    private int filterType = 0;
    private boolean tipVisible = true;
    private boolean ocrAllowed = true;
    private boolean shadowVisible = true;
    /** The A3-to-A4 (double page split) and answer removal switches, as the window last applied them. */
    private boolean a3ToA4On = false;
    private boolean answerRemoveOn = false;
    private boolean translateEnabled = false;
    private boolean ocrAvailable = false;
    private boolean multiEnabled = false;
    private boolean batchEnabled = false;
    private boolean cropAvailable = false;
    private boolean paintEnabled = false;
    private boolean watermarkVisible = true;
    private boolean eraseEnabled = true;
    private boolean tipsEnabled = true;
    private boolean alwaysEnabled = true;
    private boolean autoScan = false;
    private boolean exportReady = false;
    /**
     * buildBaseParams maps 1, 2 and 3 to word, excel and pdf; 0 and any other value are reported
     * as img.
     */
    private int formatType = 0;//0: 图片版式， 1: word版式等
    private boolean filterShown = false;
    /**
     * Default taken from EditResultManager when the context is created; setOcrEnabled overrides it
     * for this session only.
     */
    private boolean ocrEnabled = EditResultManager.isOcrEnabledByDefault();
    /**
     * disableBanner stores FALSE per banner type; getBannerStates hands out this live map, so
     * callers see and can change later entries.
     */
    private HashMap<BannerUIData.TYPE, Boolean> bannerStates = new HashMap<>();
    private Mode mode = Mode.NORMAL;
    private boolean toolbarVisible = true;
    private ToolTabItemEnum toolTab = ToolTabItemEnum.ITEM_SUGGEST;
    /**
     * Starts as a copy of defaultToolSet in its insertion order; that static field is initialized
     * before any instance exists, so its later position in the class does not matter. The set
     * object is never replaced, only refilled, so references from getSelectedTools stay current.
     */
    private final LinkedHashSet<Integer> selectedTools = new LinkedHashSet<>(defaultToolSet);
    private ValueCallback<List<ChatEditResultCallbackData>> chatCallback;
    /**
     * Read once from paramsHolder.getContext() in the constructor; later changes on that context
     * do not reach these getters.
     */
    private final boolean ocrSupported;
    private final boolean translateSupported;
    private final boolean multiSupported;
    /**
     * Static, so shared by every context in the process: -1 before any window is created, 1 after
     * the first WINDOW_CREATE mark, 0 for every later one; reported as p_f_run.
     */
    private static int firstRunFlag = -1;
    /**
     * Built in the constructor over the config's progress tracker and handed out by
     * getEditorHolder.
     */
    private final ErrorHandler editorHolder;
    private LifecycleOwner lifecycleOwner;
    /**
     * Created on the first markStep, which the constructor makes, so it is non-null once
     * construction finishes; a concurrent map so steps can be marked from more than one thread.
     */
    private ConcurrentHashMap<Integer, Long> stepTimestamps;
    /**
     * Null until the first setUserOptState; readers treat null as "nothing recorded".
     * ConcurrentHashMap rejects null keys, so a null key throws NullPointerException.
     */
    private ConcurrentHashMap<String, Integer> userOptStates;
    private ExportSession sourceBundle;
    /**
     * Set only through setSaveCounts and reported as s_f_c and s_f_o, which read "0" if it was
     * never called.
     */
    @Deprecated
    private int filterShowCount;
    @Deprecated
    private int filterOutputCount;
    /**
     * Initial tool selection copied into each new context; an anonymous LinkedHashSet subclass
     * whose instance initializer adds the ids, keeping their order.
     */
    public static final LinkedHashSet<Integer> defaultToolSet = new LinkedHashSet<Integer>() {
        {
            add(32);
            add(1);
            add(0);
        }
    };
    /**
     * Null until initExportRecord; while null, buildExportParams returns only the base params.
     */
    private ExportRecord exportRecord = null;
    /**
     * The window's parameters (entry, source, qc mode, ...), put by whoever opens the edit window
     * and read by the window and its stats under the same keys.
     */
    private final ConfigStore params = new ConfigStore();

    @Nullable
    private PaperOptions paperOptions;
    /**
     * Set by setFromRelic; isFromRelic also counts relic args on the config, so clearing this flag
     * alone does not make it false.
     */
    private boolean fromRelic;

    /**
     * markStep runs before paramsHolder is assigned, which works because it only touches
     * stepTimestamps, and it makes the CONTEXT_CREATE timestamp the creation time.
     * CameraConfig.init is called before any camera setting is read through this context.
     */
    public CyleRioContext(@NonNull EditResultConfig paramsHolder) {
        Logger2.assertTrue(!TextUtils.isEmpty(paramsHolder.getBizId()));
        markStep(STEP.CONTEXT_CREATE);
        this.paramsHolder = paramsHolder;
        CameraConfig.init();
        ocrSupported = paramsHolder.getContext().isOcrSupported();
        translateSupported = paramsHolder.getContext().isTranslateSupported();
        multiSupported = paramsHolder.getContext().isMultiSupported();
        editorHolder = new ErrorHandler(paramsHolder.getProgressTracker());
    }
    public CyleRioContext setCorrectTipShown(boolean correctTipShown) {
        this.correctTipShown = correctTipShown;
        return this;
    }

    public CyleRioContext setFilterTipShown(boolean filterTipShown) {
        this.filterTipShown = filterTipShown;
        return this;
    }

    public boolean isCorrectTipShown() {
        return correctTipShown;
    }

    public boolean isFilterTipShown() {
        return filterTipShown;
    }

    public boolean isShowBanner() {
        return showBanner;
    }


    /**
     * Writes the config's useCamera flag, which isAdFree reads back.
     */
    public CyleRioContext setPrintFlag(boolean flag) {
        paramsHolder.setUseCamera(flag);
        return this;
    }

    public CyleRioContext setExportTask(StudyEditHolder exportTask) {
        this.exportTask = exportTask;
        return this;
    }

    public CyleRioContext setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
        return this;
    }

    public void setAutoCrop(boolean autoCrop) {
        this.autoCrop = autoCrop;
    }

    public boolean isAutoCrop() {
        return autoCrop;
    }

    public boolean isScanEnabled() {
        return scanEnabled;
    }

    public CyleRioContext setCopyEnabled(boolean copyEnabled) {
        this.copyEnabled = copyEnabled;
        return this;
    }

    public boolean isCopyEnabled() {
        return copyEnabled;
    }

    public boolean isOcrEnabled() {
        return ocrEnabled;
    }

    public CyleRioContext setSignShown(boolean signShown) {
        this.signShown = signShown;
        return this;
    }

    public boolean isSignShown() {
        return signShown;
    }

    public boolean isFilterShown() {
        return filterShown;
    }

    public boolean isBookMode() {
        return mode == Mode.BOOK;
    }

    public boolean isTopicMode() {
        return mode == Mode.TOPIC;
    }

    public boolean isTranslateMode() {
        return mode == Mode.TRANSLATE;
    }

    public boolean isDebugMode() {
        return EditResultManager.isDebugEnabled();
    }

    public boolean isTipVisible() {
        return tipVisible;
    }

    public boolean isOcrAllowed() {
        return ocrAllowed;
    }

    /**
     * Reads the config's autoSave flag, which setAutoSaveEnabled writes.
     */
    public boolean isPrintEnabled() {
        return paramsHolder.isAutoSave();
    }

    public boolean isWatermarkVisible() {
        return watermarkVisible;
    }

    /**
     * Reads the config's visible flag, which setCompressEnabled writes.
     */
    public boolean isLocalMode() {
        return paramsHolder.isVisible();
    }

    public boolean isBatchEnabled() {
        return batchEnabled;
    }

    /**
     * Reads the config's useCamera flag, which setPrintFlag writes.
     */
    public boolean isAdFree() {
        return paramsHolder.isUseCamera();
    }


    public boolean isCropAvailable() {
        return cropAvailable;
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    public boolean isAlwaysEnabled() {
        return alwaysEnabled;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public PageCacheWriter getToolbarModel() {
        return toolbarModel;
    }

    /**
     * The session's page cache (the toolbar model) resolves the pages' paths; an empty cache is
     * set when the opener gave none.
     */
    public PagePathResolver getPagePathResolver() {
        // Creating the cache here means callers never get null, and later calls reuse the same
        // instance.
        if (toolbarModel == null) {
            toolbarModel = new PageCacheWriterImpl();
        }
        return (PagePathResolver) toolbarModel;
    }

    /**
     * Marks the config's flag on any mode change, including a switch back to NORMAL.
     */
    public CyleRioContext setMode(Mode mode) {
        this.mode = mode;
        paramsHolder.setFlag(true);
        return this;
    }

    public TranslateArgs getResultData() {
        return paramsHolder.getResultData();
    }

    public ErrorHandler getEditorHolder() {
        return editorHolder;
    }

    public EditResultConfig getEditResultConfig() {
        return paramsHolder;
    }

    /**
     * The config's page count, unlike getUploadCount, which returns the page limit set by
     * setPageCount.
     */
    public int getFileCount() {
        return paramsHolder.getPageCount();
    }

    public boolean isMultiCombine() {
        return multiCombine;
    }

    public StudyEditHolder getExportTask() {
        return exportTask;
    }

    public int getUploadCount() {
        return paramsHolder.getPageLimit();
    }

    public void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
    }

    public boolean isAutoScan() {
        return autoScan;
    }

    /**
     * Backed by exportReady, which setExportEnabled writes.
     */
    public boolean isExportEnabled() {
        return exportReady;
    }

    public int getFormatType() {
        return formatType;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * A later call for the same key overwrites the earlier state.
     */
    public void setUserOptState(@USER_OPT String key, @USER_OPT_STATE int state) {
        if (userOptStates == null) {
            userOptStates = new ConcurrentHashMap<>();
        }
        userOptStates.put(key, state);
    }

    /** The recorded user operations (key to USER_OPT_STATE) as a bundle; empty when none. */
    public Bundle getUserOptStates() {
        // Keys are the USER_OPT string values and values the USER_OPT_STATE ints; a fresh bundle
        // is built each call, so changing it leaves the stored states untouched.
        Bundle states = new Bundle();
        if (userOptStates != null) {
            for (Map.Entry<String, Integer> entry : userOptStates.entrySet()) {
                states.putInt(entry.getKey(), entry.getValue());
            }
        }
        return states;
    }

    @USER_OPT_STATE
    public int getUserOptState(@USER_OPT String key) {
        // UNKNOWN both when nothing has been recorded and when this key was never set; the
        // containsKey check keeps get from returning null and failing on unboxing.
        return userOptStates == null || !userOptStates.containsKey(key) ? USER_OPT_STATE.UNKNOWN : userOptStates.get(key);
    }

    // Records only the first time a step is reached; returns false if it was already recorded.
    public boolean markStep(@STEP int step) {
        if (stepTimestamps == null) {
            stepTimestamps = new ConcurrentHashMap<>();
        }
        if (stepTimestamps.containsKey(step)) {
            return false;
        }
        stepTimestamps.put(step, System.currentTimeMillis());
        // The first context in the process to mark WINDOW_CREATE moves firstRunFlag from -1 to 1;
        // any later context sets it to 0, and repeated marks on one context never get here because
        // of the check above.
        if (STEP.WINDOW_CREATE == step) {
            firstRunFlag = firstRunFlag == -1 ? 1 : 0;
        }
        return true;
    }

    /**
     * Returns -1 when no step was recorded at all, 0 when this step was not recorded, otherwise
     * milliseconds since it was marked; e.g. WINDOW_SHOW marked at 5000 and read at 5400 gives
     * 400.
     */
    public long getStepElapsed(@STEP int step) {
        if (stepTimestamps == null) {
            return -1;
        }
        if (stepTimestamps.containsKey(step)) {
            long start = stepTimestamps.get(step);
            return System.currentTimeMillis() - start;
        }
        return 0;
    }

    /**
     * Relies on the map the constructor created. Returns -2 when either step is missing, else end
     * minus start: CONTEXT_CREATE at 1000 and WINDOW_SHOW at 1350 give 350, and reversed arguments
     * give -350.
     */
    public long getStepDuration(@STEP int start, @STEP int end) {
        Long endTime = stepTimestamps.get(end);
        Long startTime = stepTimestamps.get(start);
        if (endTime == null || startTime == null) {
            return -2;
        } else {
            return endTime - startTime;
        }
    }

    /**
     * Same as buildExportParams(false): export record values if one exists, but no export timings.
     */
    @NonNull
    public HashMap<String, String> buildParams() {
        return buildExportParams(false);
    }

    @NonNull
    public HashMap<String, String> buildBaseParams() {
        final HashMap<String, String> params = new HashMap<>();
        // The entry falls back to "default"; qc_mode can be stored as null, which HashMap accepts.
        params.put("entry", getValue(ConfigKeys.ENTRY, "default"));
        params.put("qc_mode", getValue(StudyCameraWindowConfig.qcMode, null));
        params.put("qc_type", "native");
        params.put("ev_ct", "visual");
        // membertype is put after the member stat params, so it wins if those already carry that
        // key.
        params.putAll(MemberManager2.getStatParams());
        params.put("membertype", MemberModel.getInstance().getMemberType());
        params.put("session_id", paramsHolder.getTaskId());
        params.put("multi_combine", multiCombine ? "1" : "0");
        params.put("p_f_run", String.valueOf(firstRunFlag));
        // Tab keys are added only when the bizId maps to a camera sub tab.
        CameraSubTabID subTabID = getCameraSubTab();
        if (subTabID != null) {
            params.put("tab_type", subTabID.getTab());
            params.put("sub_tab", subTabID.getSubTab());
        }
        if (mode == Mode.TRANSLATE) {
            params.put("from_mode", "translate");
        } else if (mode == Mode.BOOK) {
            params.put("from_mode", "book");
        } else if (mode == Mode.TOPIC) {
            params.put("from_mode", "topic");
        } else {
            params.put("from_mode", "normal");
        }
        {
            putFlag(params, "filter_switch", USER_OPT.HAS_CHANGE_FILTER);
            putFlag(params, "secondedit_complete", USER_OPT.HAS_CLIP);
            putFlag(params, "do_ep", USER_OPT.HAS_EXPORT);
            putFlag(params, "fi_ep", USER_OPT.HAS_EXPORT_FINISH);
            // Unlike putFlag, which adds a key only when the operation was done, these three keys
            // are written as "1" or "0" in both cases.
            params.put("fi_shw", getUserOptState(USER_OPT.HAS_FIRST_FILTER_SHOW) == USER_OPT_STATE.HAS_DONE ? "1" : "0");
            params.put("cor_shw", getUserOptState(USER_OPT.HAS_FIRST_CORRECT_SHOW) == USER_OPT_STATE.HAS_DONE ? "1" : "0");
            params.put("edit", getUserOptState(USER_OPT.HAS_IMAGEOCR) == USER_OPT_STATE.HAS_DONE ? "1" : "0");
            params.put("image_number", String.valueOf(paramsHolder.getPageCount()));
            params.put("shoot_number", String.valueOf(paramsHolder.getValidPageCount()));
            params.put("photo_number", String.valueOf(paramsHolder.getInvalidPageCount()));
            // wuhen follows the config's night mode flag through isNightMode, not CameraConfig as
            // isPrivacyMode does.
            params.put("wuhen", isNightMode() ? "on" : "off");
            params.put("mi_state", CameraPreloadTask.sMiCameraState);
        }

        {
            // Compared against the sentinels set at declaration, so zoom keys appear only after
            // setMaxZoom or setMinZoom.
            if (maxZoom != Float.MIN_VALUE) {
                params.put("c_max_z", "" + maxZoom);
            }
            if (minZoom != Float.MAX_VALUE) {
                params.put("c_min_z", "" + minZoom);
            }
            params.put("s_f_c", "" + filterShowCount);
            params.put("s_f_o", "" + filterOutputCount);
            // Value 1 (paid tab) reports "pay"; -1 (free tab) reports "free".
            if (filterType != 0) {
                params.put("filter_type", filterType == 1 ? "pay" : "free");
            }
            params.put("r_t", "" + QSCustomRenderFactory.getRenderType());
            // Written as img first and replaced for known format types, so the key is always
            // present.
            params.put("format_type", "img");
            if (formatType == 1) {
                params.put("format_type", "word");
            } else if (formatType == 2) {
                params.put("format_type", "excel");
            } else if (formatType == 3) {
                params.put("format_type", "pdf");
            }
        }
        // Extra params only fill keys that are not set yet
        Map<String, String> params2 = getValue(ConfigKeys.EXTRA_PARAMS, null);
        // For example, extra params {entry=x, k=v} add k=v but keep the entry computed above.
        if (params2 != null) {
            for (String key : params2.keySet()) {
                if (!params.containsKey(key)) {
                    params.put(key, params2.get(key));
                }
            }
        }
        return params;
    }

    @NonNull
    public HashMap<String, String> buildExportParams(boolean includeExportTm) {
        // Base params come first, so any key also present in the export record's params is
        // overwritten by the record's value.
        final HashMap<String, String> params = buildBaseParams();
        if (exportRecord != null) { //可能为空
            params.putAll(exportRecord.params);
            params.put("change", exportRecord.changed ? "1" : "0");
            // A null or any other login state leaves login_status out.
            if (exportRecord.loginState == CameraAccountManager.LoginState.LOGGED) {
                params.put("login_status", "logged_in");
            } else if (exportRecord.loginState == CameraAccountManager.LoginState.FREE) {
                params.put("login_status", "loginless");
            } else if (exportRecord.loginState == CameraAccountManager.LoginState.UNLOGGED) {
                params.put("login_status", "logged_out");
            }
            params.put("new_file", String.valueOf(exportRecord.newFileFlag));
            //功能使用情况
            {
                putFlag(params, "erase_watermark", USER_OPT.HAS_AUTO_ERASE_WATERMARK);
                putFlag(params, "sign", USER_OPT.HAS_SIGN);
                putFlag(params, "erase_watermark_manual", USER_OPT.HAS_MANUAL_ERASE_WATERMARK);
                putFlag(params, "shoot_more_complete", USER_OPT.HAS_ADD_MORE_IMAGE_COMPLETE);
                putFlag(params, "delete_complete", USER_OPT.HAS_DELETE_IMAGE_COMPLETE);
                putFlag(params, "erase_handwrite", USER_OPT.HAS_AUTO_ERASE_HAND_WITRE);
                putFlag(params, "remove_answer", USER_OPT.HAS_ERASE_ANSWER);
            }
            // Only the export timing keys depend on the argument; they go through addTimings into
            // this same map.
            if (includeExportTm) {
                exportRecord.addTimings(params);
            }
        }
        return params;
    }

    /**
     * Adds the key as "1" only when the operation is HAS_DONE; otherwise the key is left out
     * entirely rather than set to "0".
     */
    private void putFlag(@NonNull HashMap<String, String> params, @NonNull String key, @USER_OPT String state) {
        if (getUserOptState(state) == USER_OPT_STATE.HAS_DONE) {
            params.put(key, "1");
        }
    }

    /**
     * Replaces any earlier record, so its changed flag, upload time and new-file flag are lost;
     * the stat params come from EditStatHelper and the login state is a snapshot taken now.
     */
    public void initExportRecord(CyleRioViewModel model) {
        (exportRecord = new ExportRecord()).params.putAll(EditStatHelper.buildStatParams(null, model));
        exportRecord.loginState = CameraAccountManager.getInstance().getLoginState();
    }

    /**
     * True only when both enabled and supported: translateEnabled true on a context whose config
     * reports no translate support still gives false.
     */
    public boolean isTranslateEnabled() {
        return translateEnabled && translateSupported;
    }

    public boolean isOcrAvailable() {
        return ocrAvailable && ocrSupported;
    }

    public boolean isMultiEnabled() {
        return multiEnabled && multiSupported;
    }

    public boolean isTipsEnabled() {
        return tipsEnabled;
    }

    public boolean isEraseEnabled() {
        return eraseEnabled;
    }

    public boolean isPaintEnabled() {
        return paintEnabled;
    }

    public int getPaperImageType() {
        return paperImageType;
    }

    public ScanBookTabManager.BookCaptureMode getBookCaptureMode() {
        return bookCaptureMode;
    }

    public PaperSession getResultDomain() {
        return resultDomain;
    }

    /**
     * The same context object that supplied the support flags and the filter tabs used by
     * setPaperImageType.
     */
    public FilterSession getFilterStore() {
        return paramsHolder.getContext();
    }

    @Nullable
    public CameraSubTabID getCameraSubTab() {
        // Null when the bizId does not map to a camera sub tab; buildBaseParams then leaves out
        // tab_type and sub_tab.
        return CameraSubTabID.get(paramsHolder.getBizId());
    }

    @NonNull
    public String getBizId() {
        return paramsHolder.getBizId();
    }

    public String getSessionId() {
        return paramsHolder.getTaskId();
    }

    public RelicRecognitionArgs getRelicArgs() {
        return paramsHolder.getRelicArgs();
    }

    /**
     * The window was opened by the relic recognition tab (which hands it its recognition args), or
     * restores a session that came from it (set by the camera recovery).
     */
    public boolean isFromRelic() {
        return fromRelic || getRelicArgs() != null;
    }

    public CyleRioContext setFromRelic(boolean fromRelic) {
        this.fromRelic = fromRelic;
        return this;
    }

    public ScanSession getPageController() {
        return pageController;
    }

    public boolean isNightMode() {
        return paramsHolder.isNightMode();
    }

    /** The privacy mode of the edit screens: the camera's local traceless mode (CameraConfig). */
    public boolean isPrivacyMode() {
        return CameraConfig.isWuhenEnabled();
    }

    public ToolTabItemEnum getToolTab() {
        return toolTab;
    }

    public ValueCallback<List<ChatEditResultCallbackData>> getChatCallback() {
        return chatCallback;
    }

    public ExportSession getSourceBundle() {
        return sourceBundle;
    }


    public ExportRecord getExportRecord() {
        return exportRecord;
    }

    @NonNull
    public LinkedHashSet<Integer> getSelectedTools() {
        return selectedTools;
    }


    public HashMap<BannerUIData.TYPE, Boolean> getBannerStates() {
        return bannerStates;
    }

    /** Stores a window parameter; a null value removes it. */
    public <T> CyleRioContext putConfig(@NonNull Config.ConfigKey<T> key, @Nullable T value) {
        params.put(key, value);
        return this;
    }

    /** The parameter stored under {@code key}, or {@code defaultValue} when there is none. */
    public <T> T getValue(@NonNull Config.ConfigKey<T> key, T defaultValue) {
        return params.getValue(key, defaultValue);
    }

    /**
     * This and getConfig, getConfigValue and getConfigOrDefault all delegate to getValue and so
     * read the same store.
     */
    public <T> T getParam(@NonNull Config.ConfigKey<T> key, T defaultValue) {
        return getValue(key, defaultValue);
    }

    /** The parameter stored under the key's name, or {@code defaultValue} when there is none. */
    public Object getParam(@NonNull Config.Key key, @Nullable Object defaultValue) {
        return params.getValue(Config.ConfigKey.of(key.getName(), Object.class), defaultValue);
    }

    public <T> T getConfig(@NonNull Config.ConfigKey<T> key, T defaultValue) {
        return getValue(key, defaultValue);
    }

    public <T> T getConfigValue(@NonNull Config.ConfigKey<T> key, T defaultValue) {
        return getValue(key, defaultValue);
    }

    public <T> T getConfigOrDefault(@NonNull Config.ConfigKey<T> key, T defaultValue) {
        return getValue(key, defaultValue);
    }

    /**
     * Only records FALSE; entries are never removed here, and types never disabled have no entry.
     */
    public CyleRioContext disableBanner(BannerUIData.TYPE type) {
        bannerStates.put(type, Boolean.FALSE);
        return this;
    }

    public CyleRioContext setOcrEnabled(boolean ocrEnabled) {
        this.ocrEnabled = ocrEnabled;
        return this;
    }

    public CyleRioContext setTranslateEnabled(boolean translateEnabled) {
        this.translateEnabled = translateEnabled;
        // Pushes the combined value, not the raw flag, into the config's loading flag, so an
        // unsupported translate keeps it false.
        paramsHolder.setLoading(isTranslateEnabled());
        return this;
    }

    public CyleRioContext setOcrAvailable(boolean ocrAvailable) {
        this.ocrAvailable = ocrAvailable;
        // The config's filterEnabled gets the combined value of this flag and OCR support.
        paramsHolder.setFilterEnabled(isOcrAvailable());
        return this;
    }


    public CyleRioContext setMultiEnabled(boolean enabled) {
        this.multiEnabled = enabled;
        // The config's drawEnabled gets the combined value of this flag and multi support.
        paramsHolder.setDrawEnabled(isMultiEnabled());
        return this;
    }

    public CyleRioContext setBatchEnabled(boolean enabled) {
        this.batchEnabled = enabled;
        // Mirrors the flag into the config's notifyChanged.
        paramsHolder.setNotifyChanged(isBatchEnabled());
        return this;
    }

    public CyleRioContext setCropAvailable(boolean cropAvailable) {
        this.cropAvailable = cropAvailable;
        // Mirrors the flag into the config's keepAlive.
        paramsHolder.setKeepAlive(isCropAvailable());
        return this;
    }

    public void setPaintEnabled(boolean paintEnabled) {
        this.paintEnabled = paintEnabled;
    }

    public CyleRioContext setTipsEnabled(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
        return this;
    }

    public void setA3ToA4On(boolean a3ToA4On) {
        this.a3ToA4On = a3ToA4On;
    }

    public void setAnswerRemoveOn(boolean answerRemoveOn) {
        this.answerRemoveOn = answerRemoveOn;
    }

    public CyleRioContext setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
        return this;
    }

    public CyleRioContext setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
        return this;
    }

    public CyleRioContext setLifecycleOwner(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
        return this;
    }

    public CyleRioContext setToolbarModel(PageCacheWriter chain) {
        this.toolbarModel = chain;
        return this;
    }

    public CyleRioContext setPageController(ScanSession controller) {
        this.pageController = controller;
        return this;
    }

    public CyleRioContext setSourceBundle(ExportSession sourceBundle) {
        this.sourceBundle = sourceBundle;
        return this;
    }

    public CyleRioContext setResultDomain(@NonNull PaperSession resultDomain) {
        this.resultDomain = resultDomain;
        return this;
    }

    public CyleRioContext setResultData(TranslateArgs data) {
        paramsHolder.setResultData(data);
        return this;
    }

    /**
     * Writes exportReady, the field behind isExportEnabled, not the public exportEnabled field.
     */
    public CyleRioContext setExportEnabled(boolean exportEnabled) {
        this.exportReady = exportEnabled;
        return this;
    }

    public CyleRioContext setBookCaptureMode(ScanBookTabManager.BookCaptureMode bookCaptureMode) {
        this.bookCaptureMode = bookCaptureMode;
        return this;
    }

    public CyleRioContext setRelicArgs(
            RelicRecognitionArgs args) {
        paramsHolder.setRelicArgs(args);
        return this;
    }

    public CyleRioContext setChatCallback(ValueCallback<List<ChatEditResultCallbackData>> chatCallback) {
        this.chatCallback = chatCallback;
        return this;
    }

    public CyleRioContext setAutoSaveEnabled(boolean enabled) {
        paramsHolder.setAutoSave(enabled);
        return this;
    }

    public CyleRioContext setPageCount(int val) {
        // Stored as the config's page limit, which getUploadCount returns; getFileCount reads the
        // page count instead.
        paramsHolder.setPageLimit(val);
        return this;
    }

    public CyleRioContext setMultiCombine(boolean val) {
        multiCombine = val;
        return this;
    }

    public CyleRioContext setFilterShown(boolean val) {
        filterShown = val;
        return this;
    }

    public CyleRioContext setFormatType(int formatType) {
        this.formatType = formatType;
        return this;
    }

    public CyleRioContext setSaveEnabled(boolean val) {
        // Stored as the config's hasMore flag.
        paramsHolder.setHasMore(val);
        return this;
    }

    public CyleRioContext setWatermarkVisible(boolean val) {
        watermarkVisible = val;
        return this;
    }

    public CyleRioContext setEraseEnabled(boolean val) {
        eraseEnabled = val;
        return this;
    }


    public CyleRioContext setScanEnabled(boolean val) {
        return this;
    }

    public CyleRioContext setCompressEnabled(boolean val) {
        // Stored as the config's visible flag, which isLocalMode returns.
        paramsHolder.setVisible(val);
        return this;
    }

    public CyleRioContext setLegacyFlag(boolean val) {
        return this;
    }

    public CyleRioContext setOcrAllowed(boolean val) {
        ocrAllowed = val;
        return this;
    }

    public void setPaperImageType(@PaperImageType int val) {
        // The early return means filterType is only recomputed when the type changes.
        if (paperImageType == val) {
            return;
        }
        paperImageType = val;
        // A type with no tab gives filterType 0; a paid tab gives 1, so filter_type reports "pay",
        // and a free one gives -1, reported as "free".
        FilterItem item = paramsHolder.getContext().getTab(val);
        // 0: no filter item, 1: paid filter, -1: free filter
        if (item == null) {
            filterType = 0;
        } else {
            filterType = item.isPaid() ? 1 : -1;
        }
    }

    /**
     * Feeds the s_f_c and s_f_o stats; the arguments are stored as given, with no check.
     */
    @Deprecated
    public CyleRioContext setSaveCounts(int count1, int count2) {
        this.filterShowCount = count1;
        this.filterOutputCount = count2;
        return this;
    }


    public CyleRioContext setSelectedTools(@Nullable LinkedHashSet<Integer> val) {
        // Refills the existing set in place, so a null argument leaves it empty; passing the set
        // from getSelectedTools also empties it, because it is cleared before the copy.
        selectedTools.clear();
        if (val != null) {
            selectedTools.addAll(val);
        }
        return this;
    }

    public CyleRioContext setToolTab(ToolTabItemEnum val) {
        toolTab = val;
        return this;
    }

    public CyleRioContext setLegacyTipShown(boolean tipShown) {
        return this;
    }

    public CyleRioContext setLegacyHintShown(boolean tipShown) {
        return this;
    }

    public CyleRioContext setLegacyGuideShown(boolean tipShown) {
        return this;
    }

    /** The paper options (primary/secondary choice) the window last applied; null before any. */
    @Nullable
    public PaperOptions getPaperOptions() {
        return paperOptions;
    }

    public void setPaperOptions(@Nullable PaperOptions options) {
        this.paperOptions = options;
    }

}
