/*
 * Creates and caches one camera tab manager per sub-tab id, and passes the camera lifecycle
 * callbacks on to every cached manager. The constructor stores the shared session, view model
 * store, window host, detector and study state in a template context. getTabManager maps each
 * sub-tab id to a factory, and getOrCreateTab copies the template, stamps the id and builds the
 * manager only on the first request for that id. Later requests return the cached instance, so the
 * factory chosen on the first request stays in use. The four lifecycle methods reach only managers
 * that exist at the moment they run.
 */
package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;

import java.util.concurrent.ConcurrentHashMap;

import app.camera.viewmodel.ChatContext2;

import app.study.camera2.StudyCameraWindowHost;
import app.study.camera2.StudyCameraLifecycleListener;

import study.topic.proxy.StudyTopicTabManagerProxy;

import studystate.StudyState;

import studymode.ClassicStudyHandler;
import app.study.mode.QuickModeStudyHandler;

import app.translation.TranslateFeatureFlags;

import base64.trace.CameraTabMapper;

import debug.Assert;

import perf.FpsStatTracker;

public class TabManagerFactoryHolder implements StudyCameraLifecycleListener {
    /**
     * Keyed by the id passed to getOrCreateTab, which is not always the requested id. Entries are
     * never removed here, so a manager lives as long as this holder.
     */
    private ConcurrentHashMap<CameraSubTabID, CameraTabManager> tabManagers = new ConcurrentHashMap<>();
    /**
     * Template for the shared dependencies. Its subTabId is never set, because each tab gets its
     * own copy with the id filled in by getOrCreateTab.
     */
    private final CameraTabContext tabParams = new CameraTabContext();

    /**
     * Only fills the template; no tab is built until getTabManager asks for one.
     */
    public TabManagerFactoryHolder(IStudyCameraSession cameraSession, ChatContext2 viewModelStore, StudyCameraWindowHost subTabHolder, RealTimeDetectManager detectManager, StudyState studyState) {
        tabParams.cameraSession = cameraSession;
        tabParams.viewModelStore = viewModelStore;
        tabParams.subTabHolder = subTabHolder;
        tabParams.detectManager = detectManager;
        tabParams.studyState = studyState;
    }

    /**
     * 共通ui操作处理
     */
    private void applyUiAction(CameraTabManager tabManager, CameraSubTabID cameraSubTabId) {
        // Only managers that are StudyTopicTabManagerProxy get a handler; other manager types pass
        // through unchanged.
        if (tabManager instanceof StudyTopicTabManagerProxy proxy) {
            // Within getTabManager, STUDY_TOPIC gets the classic handler, while STUDY_TOPIC_WHOLE,
            // STUDY_TEXTBOOK_ASSISTANT and WRONG_QUESTION get the quick-mode handler.
            if (cameraSubTabId == CameraSubTabID.STUDY_TOPIC) {
                proxy.setUiAction(new ClassicStudyHandler());
            } else {
                proxy.setUiAction(new QuickModeStudyHandler());
            }
        }
    }

    /**
     * 获取或者创建对应tab
     */
    private synchronized <T extends CameraTabManager> CameraTabManager getOrCreateTab(@NonNull CameraSubTabID tabId, @NonNull TabManagerFactory<T> factory) {
        // @NonNull is only an annotation, so nulls are also checked at run time through Assert.
        Assert.assertTrue(tabId != null);
        Assert.assertTrue(factory != null);
        // Every call first records first_init as false. Only a call that builds a manager then
        // records true, so a cache hit leaves just the false record.
        FpsStatTracker.getInstance().record("key_fps_camera_switch_tab", "first_init", "false");
        if (!tabManagers.containsKey(tabId)) {
            // Each tab gets a fresh context, so setting subTabId does not leak into the template
            // or into other tabs.
            CameraTabContext params = new CameraTabContext();
            params.cameraSession = tabParams.cameraSession;
            params.subTabId = tabId;
            params.viewModelStore = tabParams.viewModelStore;
            params.subTabHolder = tabParams.subTabHolder;
            params.detectManager = tabParams.detectManager;
            params.studyState = tabParams.studyState;
            T tabManager = factory.create(params);
            Assert.assertTrue(tabManager != null);
            tabManagers.put(tabId, tabManager);
            FpsStatTracker.getInstance().record("key_fps_camera_switch_tab", "first_init", "true");
        }
        // Reads back from the map, so the cached path and the newly built path share one return.
        return tabManagers.get(tabId);
    }

    /**
     * Picks the factory for the requested id and returns the cached or newly built manager. A null
     * id throws NullPointerException from the switch, and an id with no case throws
     * IllegalArgumentException.
     */
    public CameraTabManager getTabManager(CameraSubTabID cameraSubTabId) {
        CameraTabManager tabManager = null;
        switch (cameraSubTabId) {
            case TABLE -> tabManager = getOrCreateTab(cameraSubTabId, new TableTabCreator());
            case RELIC_RECOGNITION -> tabManager = getOrCreateTab(cameraSubTabId, new RelicTabFactory());
            case QR_CODE -> tabManager = getOrCreateTab(cameraSubTabId, new QrCodeTabManagerFactory());
            case PAINT_REMOVE -> tabManager = getOrCreateTab(cameraSubTabId, new PaintTabCreator());
            case MISTAKE_RECORD -> tabManager = getOrCreateTab(cameraSubTabId, new ReviewTabProvider());
            case PICTURE_WORD -> tabManager = getOrCreateTab(cameraSubTabId, new PictureWordTabFactory());
            case FORMULA -> tabManager = getOrCreateTab(cameraSubTabId, new DuguangTabFactory());
            case WORD -> tabManager = getOrCreateTab(cameraSubTabId, new OcrTabCreator());
            // SimpleTabProvider serves WRITE_NOTE, HEALTH, TEST_PAPER_BEAUTY, MATTING_IMAGE and
            // the selfie stubs, but each id still gets its own cached instance.
            case WRITE_NOTE -> tabManager = getOrCreateTab(cameraSubTabId, new SimpleTabProvider());
            case PDF -> tabManager = getOrCreateTab(cameraSubTabId, new PdfTabProvider());
            case RESTORATION -> tabManager = getOrCreateTab(cameraSubTabId, new RestorationTabFactory());
            // face smile is cached under the restoration tab id
            case FACE_SMILE -> tabManager = getOrCreateTab(CameraSubTabID.RESTORATION, new FaceSmileTabProvider());
            case SELFIE_ADMISSION -> tabManager = getOrCreateTab(cameraSubTabId, new SelfieAdmissionTabProvider());
            case CERTIFICATE -> tabManager = getOrCreateTab(cameraSubTabId, new CertificateTabProvider());
            case PAPER_SCAN -> tabManager = getOrCreateTab(cameraSubTabId, new PaperScanTabProvider());
            case LICENSE_PHOTO -> tabManager = getOrCreateTab(cameraSubTabId, new LicenseScanTabProvider());
            case RARE_WORD -> tabManager = getOrCreateTab(cameraSubTabId, new CyreTraTabFactory());
            case POSE_PHOTO -> tabManager = getOrCreateTab(cameraSubTabId, new DefaultTabManagerFactory());
            case UNIVERSAL -> tabManager = getOrCreateTab(cameraSubTabId, new UniversalTabProvider());
            case HEALTH -> tabManager = getOrCreateTab(cameraSubTabId, new SimpleTabProvider());
            case PAPER -> tabManager = getOrCreateTab(cameraSubTabId, new PaperFlowTabProvider());
            case DRUG -> tabManager = getOrCreateTab(cameraSubTabId, new VelroRixTabProvider());
            case QUESTION_COLLEGE -> tabManager = getOrCreateTab(cameraSubTabId, new WorkTabFactory());
            case SCREEN_RECORDER -> tabManager = getOrCreateTab(cameraSubTabId, new ScreenRecorderTabFactory());
            case STICK_COUNTING -> tabManager = getOrCreateTab(cameraSubTabId, new StickCountingTabProvider());
            case HUMAN_COUNTING -> tabManager = getOrCreateTab(cameraSubTabId, new HumanCountingTabProvider());
            case LINE_DRAW -> tabManager = getOrCreateTab(cameraSubTabId, new LineDrawTabProvider());
            case TEST_PAPER_SCAN -> tabManager = getOrCreateTab(cameraSubTabId, new ScanModeTabProvider());
            case TEST_PAPER_BEAUTY -> tabManager = getOrCreateTab(cameraSubTabId, new SimpleTabProvider());
            case TEST_PAPER_REMOVER_ANSWER -> tabManager = getOrCreateTab(cameraSubTabId, new RemoveAnswerTabProvider());
            case MATTING_IMAGE -> tabManager = getOrCreateTab(cameraSubTabId, new SimpleTabProvider());
            case SCAN_BOOK -> tabManager = getOrCreateTab(cameraSubTabId, new ScanBookTabProvider());
            case SEARCH_WORD -> tabManager = getOrCreateTab(cameraSubTabId, new RTSearchWordTabProvider());
            case ADD_MORE_PIC -> tabManager = getOrCreateTab(cameraSubTabId, new EditTabFactory());
            case MNN -> tabManager = getOrCreateTab(cameraSubTabId, new MnnDebugTabFactory());
            case STUDY_TOPIC -> {
                // useDefaultTabs is read on every call but only matters on the first one. Once
                // STUDY_TOPIC is cached, a later change to the flag does not swap the factory.
                tabManager = getOrCreateTab(cameraSubTabId,
                        (CameraTabMapper.studyTopicStore.useDefaultTabs() ? new DefaultTabFactory() : new StudyTopicTabCreator())
                );
                // Runs on every request, not only on creation, so the proxy receives a new handler
                // instance each time this id is fetched.
                applyUiAction(tabManager, cameraSubTabId);
            }
            case STUDY_TOPIC_WHOLE -> {
                tabManager = getOrCreateTab(cameraSubTabId,
                        (CameraTabMapper.studyTopicStore.useDefaultTabs() ? new DefaultTabFactory() : new StudyTopicTabProvider())
                );
                applyUiAction(tabManager, cameraSubTabId);
            }
            // As with the study tabs, the translate flag only decides the factory on the first
            // request for this id.
            case STUDY_TRANSLATION -> tabManager = getOrCreateTab(cameraSubTabId, (TranslateFeatureFlags.instance.isUseNewPaperTranslate() ? new OcrTranslateTabCreator() : new TranslationScanTabProvider()));
            case STUDY_TEXTBOOK_ASSISTANT -> {
                tabManager = getOrCreateTab(cameraSubTabId,
                        CameraTabMapper.studyTopicStore.useDefaultTabs() ? new DefaultTabFactory() : new StudyAssistantTabProvider());
                applyUiAction(tabManager, cameraSubTabId);
            }
            case STUDY_ORAL_CALCULATION -> tabManager = getOrCreateTab(cameraSubTabId, new CalculationTabProvider());
            case WRONG_QUESTION -> {
                tabManager = getOrCreateTab(cameraSubTabId, CameraTabMapper.studyTopicStore.useDefaultTabs() ? new DefaultTabFactory() : new WrongQuestionBookTabFactory());
                applyUiAction(tabManager, cameraSubTabId);
            }
            case PAPER_CORRECT -> tabManager = getOrCreateTab(cameraSubTabId, new GenericTabManagerFactory());
            case HOMEWORK_CORRECT -> tabManager = getOrCreateTab(cameraSubTabId, new HomeworkCorrectTabCreator());
            case AI_CORRECTION -> tabManager = getOrCreateTab(cameraSubTabId, new TestTabProvider());
            case QUESTION_PRACTICE -> tabManager = getOrCreateTab(cameraSubTabId, new QuestionPracticeTabProvider());
            case ESSAY_CORRECT -> tabManager = getOrCreateTab(cameraSubTabId, new EssayCorrectTabCreator());
            case AI_VQA -> tabManager = getOrCreateTab(cameraSubTabId, new AiVqaTabManagerFactory());
            case SELFIE_STUB1, SELFIE_STUB2, SELFIE_STUB3, SELFIE_STUB4 -> tabManager = getOrCreateTab(cameraSubTabId, new SimpleTabProvider());
            default -> throw new IllegalArgumentException("not support camera tab " + cameraSubTabId);
        }
        return tabManager;
    }

    @Override
    public void onCreate2() {
        // Iterating a ConcurrentHashMap does not throw ConcurrentModificationException if
        // getOrCreateTab adds a tab during the loop; such a tab may or may not be visited.
        for (CameraTab tabManager : tabManagers.values()) {
            tabManager.onCreate2();
        }
    }

    @Override
    public void onStop4() {
        // Tabs are visited in map iteration order, which does not follow the order they were
        // created.
        for (CameraTab tabManager : tabManagers.values()) {
            tabManager.onStop4();
        }
    }

    @Override
    public void onResume3() {
        // A tab created after an earlier lifecycle call has run never receives that call from
        // here, but it does receive this one.
        for (CameraTab tabManager : tabManagers.values()) {
            tabManager.onResume3();
        }
    }

    @Override
    public void onPause() {
        for (CameraTab tabManager : tabManagers.values()) {
            tabManager.onPause();
        }
    }

    /**
     * Implemented by each tab factory above. create receives a context that no other tab shares
     * and must return a non-null manager, which getOrCreateTab checks through Assert.
     */
    interface TabManagerFactory<T extends CameraTabManager> {
        T create(CameraTabContext attachParams);
    }
}
