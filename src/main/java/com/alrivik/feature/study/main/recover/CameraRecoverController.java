/*
 * Decides when to offer a camera recovery banner on the home page, and opens the editor for a
 * recovered session. A home-page message or a page change leads to checkAndShowBanner, which
 * queries the latest camera session. It skips a session already marked shown or one arriving while
 * home bubbles are visible; otherwise it posts a banner and marks the session. Confirming the
 * banner calls openEditWindow, which builds an edit context from the session's business type.
 * Separately, window switches record the class name of the window being left. Static helpers load
 * the previous run's last page and document count once from a key-value store and reset the stored
 * copies.
 */
package com.alrivik.feature.study.main.recover;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.homepage.cmbubble.BubbleEventManager;
import com.alrivik.feature.homepage.cmbubble.HomeEvenChangeManager;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.PaperPageSaver;
import com.alrivik.feature.study.edit.PaperRecoveryStore;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.viewmodel.PaperScanViewModel;
import app.popup.PopupItem;
import app.popup.PopupListener;
import app.relic.RelicLog;
import app.relic.RelicRecognitionSwitch;

import appcontext.AppContextHolder;

import cameraparams.CameraParamKeys;

import fv2.KeyValueStore;

import util.StringUtils2;

import camerarecord.CameraRecord;

import study.paper.PaperScanTab;

import messaging.MessageBus;

import pagecache.PageCacheWriterImpl;

/**
 * 相机恢复的检测与弹窗
 */
public class CameraRecoverController extends BaseController implements WindowSwitchListener, UTPageChangeManager.PageChangeListener {
    /**
     * Each method offers its call to this hook first; if InstrumentAPI.support accepts the id, the
     * call goes to the hook and the body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Created in init and registered in onCreate; a nonzero visible bubble count holds the banner
     * back.
     */
    private BubbleEventManager mHomeChangeManager;
    /**
     * Set when the banner's onShow fires; after that checkAndShowBanner does nothing for this
     * controller.
     */
    private boolean mHasHomePageShow = false;
    /**
     * Cleared before each query so overlapping triggers query only once; set again only when an
     * unmarked session is found, so a missing or already-shown session stops later checks.
     */
    private boolean mNeedHomePageCheck = true;
    private static final String KEY_LAST_PAGE_NAME = "last_exist_page";
    private static final String KEY_LAST_DOC_COUNT = "last_exist_doc_count";

    /**
     * Previous run's document count as loaded by initLastExitDocCount; -1 when none was stored.
     */
    private static int sLastDocCount = -1;
    private static String sLastPageName;
    /**
     * These two guards make the stored page name and document count each load only once per
     * process.
     */
    private static boolean sHasInitLastPageName;

    private static boolean sHasInitLastDocCount;

    @Override
    protected void onCreate(WindowEnvironment windowEnvironment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, windowEnvironment});
            return;
        }
        super.onCreate(windowEnvironment);
        // init must run before register, since it is what creates mHomeChangeManager.
        init();
        mHomeChangeManager.register(this);
        getWindowManager().addWindowSwitchListener(this);
    }

    private void init() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        if (mHomeChangeManager == null) {
            mHomeChangeManager = new HomeEvenChangeManager(getWindowManager(), getWindowStackManager());
        }
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // Undoes the window switch registration made in onCreate.
        getWindowManager().removeWindowSwitchListener(this);
        super.onDestroy();
    }

    @Override
    public void onMessage(int eventType, Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, eventType, message});
            return;
        }
        if (eventType == MessageDef.MSG_HOMEPAGE_CHECK_CAMERA_RECOVER) {
            // The current window is recorded as the last exited page right away; the banner check
            // follows 500 ms later.
            updateLastExitPage(getWindowManager().getCurrentWindow());
            ThreadManager.postDelayed(2, this::checkAndShowBanner, 500);
        }
    }

    private void checkAndShowBanner() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        if (mNeedHomePageCheck && !mHasHomePageShow) {
            mNeedHomePageCheck = false;
            CameraRecoverStat.reportQuery("home_page");
            // The "home_page" query is reported before the query runs; the result is handled in a
            // task posted through ThreadManager.post, where the flags and bubble count are
            // checked.
            PaperRecoveryStore.forSource("camera").queryLatest(info -> {
                if (info != null && info.getSession() != null) {
                    ThreadManager.post(2, () -> {
                        // Bit 1 marks a session whose banner was already shown
                        if ((info.getSession().getFlags() & 1L) != 0L) {
                            // Example: flags 3 has bit 1 set, so the check is reported as
                            // "has_show" with "3" and nothing is shown; flags 2 passes on.
                            CameraRecoverStat.reportCheckShow(false, "has_show", "" + info.getSession().getFlags());
                            return;
                        }
                        mNeedHomePageCheck = true;
                        // A visible home bubble holds the banner back; mNeedHomePageCheck is
                        // already true again, so a later trigger retries.
                        if (mHomeChangeManager.getVisibleBubbleCount() != 0) {
                            CameraRecoverStat.reportCheckShow(false, "left_main", null);
                            return;
                        }
                        CameraRecoverStat.reportCheckShow(true, "show", null);
                        showRecoveryWindow(info);
                        // After showing, restore is called for this session id and timestamp with
                        // QueryOptions flags set to 1, the same bit tested above.
                        SessionItem.QueryOptions options = new SessionItem.QueryOptions();
                        options.setFlags(1L);
                        PaperRecoveryStore.forSource("camera").restore(info.getSession().getSessionId(), info.getSession().getTimestamp(), options, false);
                    });
                }
            });
        }
    }

    private void showRecoveryWindow(CameraRecord.CameraRecordInfo info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, info});
            return;
        }
        // onShow sets mHasHomePageShow and reports exposure, onConfirm reports a click and opens
        // the editor, onClose reports a close, and onCancel does nothing outside the hook.
        PopupListener popupListener = new PopupListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onConfirm() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                CollapseTipsStat.reportCollapseTipsClick();
                openEditWindow(info);
            }

            @Override
            public void onCancel() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    surgeon.surgeon$dispatch("4", new Object[]{this});
                }
            }

            @Override
            public void onShow() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                mHasHomePageShow = true;
                CollapseTipsStat.reportCollapseTipsShow();
            }

            @Override
            public void onClose() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    surgeon.surgeon$dispatch("3", new Object[]{this});
                    return;
                }
                CollapseTipsStat.reportCollapseTipsClose();
            }
        };
        // The banner item and its listener travel together as the Object[] payload of
        // SHOW_WEBWINDOW_BANNER.
        MessageBus.getInstance().send(MessageDef.SHOW_WEBWINDOW_BANNER, 0, 0, new Object[]{new PopupItem(info), popupListener});
    }

    public static void openEditWindow(CameraRecord.CameraRecordInfo info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{info});
            return;
        }
        // The business type falls back to "scan_document" when there is no session or its type is
        // empty.
        String docType = info.getSession() != null && !TextUtils.isEmpty(info.getSession().getBizType()) ? info.getSession().getBizType() : "scan_document";
        CyleRioContext cyleRioContext;
        // Types recognised by PaperScanTab get its own edit context plus a PageCacheWriterImpl
        // toolbar model and skip all settings in the else branch.
        if (PaperScanTab.isPaperScanTab(docType)) {
            cyleRioContext = PaperScanTab.createEditContext(docType);
            cyleRioContext.setToolbarModel(new PageCacheWriterImpl());
        } else {
            FilterSession filterSession = new FilterSession(docType, -1);
            cyleRioContext = new CyleRioContext(new EditResultConfig(docType, filterSession));
            // Auto save is on only when the session's autoSave is exactly "1"; "scan_book" selects
            // BOOK mode and every other type NORMAL.
            cyleRioContext.setAutoSaveEnabled(TextUtils.equals("1", info.getSession().autoSave))
                    .putConfig(CameraParamKeys.SOURCE_KEY, "recovery")
                    .setPageCount(PaperScanViewModel.loadMaxImageCount())
                    .setMode(TextUtils.equals(docType, "scan_book") ? CyleRioContext.Mode.BOOK : CyleRioContext.Mode.NORMAL);
            // Format types: "pictureword" 1, "table" 2, "pdf" 3; other types keep the context's
            // default.
            if (StringUtils2.isSame(docType, "pictureword")) {
                cyleRioContext.setFormatType(1);
            } else if (StringUtils2.isSame(docType, "table")) {
                cyleRioContext.setFormatType(2);
            } else if (StringUtils2.isSame(docType, "pdf")) {
                cyleRioContext.setFormatType(3);
            } else if (StringUtils2.isSame(docType, "ocrtranslate")) {
                // Translate recovery translates from "auto" to "zh", turns OCR, save, toolbar and
                // auto crop off, turns export on, and opens in TRANSLATE mode on the translate
                // tab.
                cyleRioContext.setShadowVisible(true);
                cyleRioContext.setOcrEnabled(false);
                cyleRioContext.setResultData(new TranslateArgs("auto", "zh", false));
                cyleRioContext.setSaveEnabled(false);
                cyleRioContext.setExportEnabled(true);
                cyleRioContext.setToolbarVisible(false);
                cyleRioContext.setAutoCrop(false);
                cyleRioContext.setMode(CyleRioContext.Mode.TRANSLATE);
                cyleRioContext.setToolTab(ToolTabItemEnum.ITEM_TRANSLATE);
            } else if (StringUtils2.isSame(docType, "relic_recognition")) {
                // With the relic switch off, a "relic_recognition" session opens with only the
                // common settings above.
                if (RelicRecognitionSwitch.isRelicRecognitionEnabled()) {
                    cyleRioContext.setAutoScan(true);
                    cyleRioContext.setRelicArgs(new RelicRecognitionArgs("hw_recog", "auto", "zh", false));
                    cyleRioContext.setSaveEnabled(false);
                    cyleRioContext.setToolbarVisible(false);
                    cyleRioContext.setAutoCrop(false);
                    cyleRioContext.setOcrEnabled(false);
                    cyleRioContext.setShowBanner(false);
                    cyleRioContext.setToolTab(ToolTabItemEnum.ITEM_EDIT);
                    RelicLog.logInfo(
                            "source from relic_recognition recovery");
                }
            }
            // These two settings apply to every type in this branch, including types with no
            // special case.
            cyleRioContext.setToolbarModel(new PageCacheWriterImpl());
            cyleRioContext.setFromRelic(true);
        }
        // PaperPageSaver binds the recovered record to the context, and its context is what the
        // edit-window message carries.
        PaperPageSaver paperPageSaver = new PaperPageSaver(cyleRioContext);
        paperPageSaver.setSaveRequest(info);
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW, 0, 0, paperPageSaver.getContext());
    }

    @Override
    public void onNotification(int eventType, Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, eventType, message});
        }
    }

    @Override
    public void onPrePushWindow(AbsWindow oldWindow, AbsWindow newWindow, boolean animated) {
    }

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow oldWindow, AbsWindow newWindow, boolean animated) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, switchType, oldWindow, newWindow, animated});
            return;
        }
        // Records the window being left, so the stored name is always the last window exited.
        updateLastExitPage(oldWindow);
    }

    @Override
    public void onPageChange(int oldType, int newType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, oldType, newType});
            return;
        }
        // Checks only on a change from a nonzero page type to 0, and runs the check on the UI
        // thread.
        if (oldType != 0 && newType == 0) {
            ThreadManager.runOnUiThread(this::checkAndShowBanner);
        }
    }

    /**
     * Returns the previous run's value. Example: the store holds 5, so the first call returns 5
     * and stores -1; updateLastDocCount(7) then stores 7, but this still returns 5.
     */
    public static int getLastExitDocCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Integer) surgeon.surgeon$dispatch("12", new Object[0]);
        }
        initLastExitDocCount();
        return sLastDocCount;
    }

    /**
     * Same load-once rule as the document count; null when no page name was stored.
     */
    public static String getLastExitPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[0]);
        }
        initLastExitPageName();
        return sLastPageName;
    }

    private static synchronized void initLastExitDocCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[0]);
            return;
        }
        if (sHasInitLastDocCount) {
            return;
        }
        sHasInitLastDocCount = true;
        // Reading then resetting to -1 means each stored count is taken by one process only.
        sLastDocCount = KeyValueStore.getInt(AppContextHolder.getContext(), "BB9F59B299184BB2", KEY_LAST_DOC_COUNT, -1);
        KeyValueStore.putInt(AppContextHolder.getContext(), "BB9F59B299184BB2", KEY_LAST_DOC_COUNT, -1);
    }

    public static synchronized void updateLastDocCount(int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{count});
            return;
        }
        try {
            // Loading first ensures the previous run's count is captured before it is overwritten.
            initLastExitDocCount();
            KeyValueStore.putInt(AppContextHolder.getContext(), "BB9F59B299184BB2", KEY_LAST_DOC_COUNT, count);
        } catch (Exception ignore) {
        }
    }

    private static synchronized void initLastExitPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[0]);
            return;
        }
        if (sHasInitLastPageName) {
            return;
        }
        sHasInitLastPageName = true;
        sLastPageName = KeyValueStore.getString(AppContextHolder.getContext(), "BB9F59B299184BB2", KEY_LAST_PAGE_NAME, null);
        KeyValueStore.putString(AppContextHolder.getContext(), "BB9F59B299184BB2", KEY_LAST_PAGE_NAME, null);
    }

    public static synchronized void updateLastExitPage(AbsWindow window) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{window});
            return;
        }
        // Any exception while loading or storing is swallowed, so window-switch handling never
        // sees it.
        try {
            initLastExitPageName();
            // A null window stores null as the page name.
            final Class<? extends AbsWindow> windowClass = window != null ? window.getClass() : null;
            final String page = getWindowId(windowClass);
            KeyValueStore.putString(AppContextHolder.getContext(), "BB9F59B299184BB2", KEY_LAST_PAGE_NAME, page);
        } catch (Exception ignore) {
        }
    }

    public static String getWindowId(Class<? extends AbsWindow> windowClass) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (String) surgeon.surgeon$dispatch("15", new Object[]{windowClass});
        }
        if (windowClass != null) {
            // getCanonicalName gives the fully qualified class name, or null for anonymous and
            // local classes.
            return windowClass.getCanonicalName();
        }
        return null;
    }

}
