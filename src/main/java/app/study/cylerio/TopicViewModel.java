/*
 * Connects a paper-editing session's topic model to the editor screen: bindModel picks up the
 * session's TopicEditModel, bindViewModel wires each ClickCallback the views fire to a handler,
 * and setPanel tracks the shown preview page and its crop helper. The handlers share paperModel,
 * editViewModel, currentPanel and cropState, so bindModel must run before bindViewModel, which
 * wires no action while paperModel is null. Handlers open crop pages, submit selected topics for
 * collection, and open the essay, oral-calculation and homework correction windows, mostly through
 * MessageBus messages. Most methods first offer their call to the instrumentation bridge.
 */
package app.study.cylerio;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.FilterSelectEvent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.domain.PaperTopicResult;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.welsavio.WelsaVioMode;
import com.alrivik.feature.study.edit.welsavio.WelsaVioConfig;
import com.alrivik.feature.study.edit.tool.CyleRioToolViewModel;
import com.alrivik.feature.study.edit.view.BottomPanel;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.homework.HomeworkResultInfo;
import com.alrivik.feature.study.main.homework.model.ConfigModel;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.CameraEventHub.StudyMainEvent;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.testpaper.model.TopicAdjustApi;
import com.alrivik.feature.study.testpaper.model.TopicEditModel;
import com.alrivik.feature.study.testpaper.model.TopicSelectionModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import study.correct.CorrectRequest;

import camera.trace.StudyStatHelper;

import app.files.FileUtils2;
import app.edit.config.ImageCache;
import app.filetype.FileHashUtils;
import app.notification.PageEventIds;
import app.paper.topic.PaperTopicBuilder;
import cylerio.ImageEditHelper;
import app.study.camera.HomeworkResultBuilder;
import correction.EssayCorrectRequest;
import cms.CmsConfig;
import cameraparams.ConfigKeys;
import report.EditStatReporter;
import report.MenuStatReporter;
import topicmodel.SelectedPage;
import executor.ExecutorHolder;
import liveevent.ClickCallback;
import message.MessageBus;
import appstate.EventBusHolder;
import tracing.TraceConfig;
import topic.TopicDetectResult;
import topic.TopicItem;
import topic.TopicSelector;
import scan.ScanFeatureConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicViewModel {
    /**
     * Instrumentation bridge read at the top of most methods: when InstrumentAPI.support accepts
     * the method's id string, the arguments go to surgeon$dispatch and the local body is skipped,
     * with the dispatch result returned in its place where the method has a value.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set only by refreshSelectedCount, true when no topic is selected.
     */
    private final MutableLiveData<Boolean> emptyState = new MutableLiveData<>();
    /**
     * Set by handleSelection to whether the last select event asked for all topics.
     */
    private final MutableLiveData<Boolean> selectedState = new MutableLiveData<>();
    /**
     * Number of selected topics, starting at 0 and updated by refreshSelectedCount.
     */
    private final MutableLiveData<Integer> countLiveData = new MutableLiveData<>(0);
    /**
     * Each ClickCallback below is fired by the views through its getter and is observed only in
     * bindViewModel; selectAction leads to handleSelection.
     */
    private final ClickCallback<CameraEventHub.StudyMainEvent> selectAction = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> menuAction = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> topicAdjustAction = new ClickCallback<>();
    private final ClickCallback<StudyMainEvent> toggleAction = new ClickCallback<>();
    /**
     * retakeAction is observed with toggleBeautify, so firing it flips the beautify flag.
     */
    private final ClickCallback<CameraEventHub.StudyMainEvent> retakeAction = new ClickCallback<>();
    private final ClickCallback<StudyMainEvent> addPageAction = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> wrongAddAction = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> welsaVioAction = new ClickCallback<>();
    private final ClickCallback<StudyMainEvent> scanAction = new ClickCallback<>();
    private final ClickCallback<StudyMainEvent> exportAction = new ClickCallback<>();
    /**
     * Registered as tool state 21; written only by refreshBeautifyState and read by toggleCropMode
     * to decide which way to switch.
     */
    private final MutableLiveData<Boolean> collectingState = new MutableLiveData<>();
    /**
     * essayAction, oralAction and homeworkAction get observers only when
     * ScanFeatureConfig.isEnabled() held when bindViewModel ran.
     */
    private final ClickCallback<StudyMainEvent> essayAction = new ClickCallback<>();
    private final ClickCallback<StudyMainEvent> oralAction = new ClickCallback<>();
    private final ClickCallback<StudyMainEvent> homeworkAction = new ClickCallback<>();
    /**
     * Registered as tool state 22 and seeded from the editor holder; bindViewModel observes it so
     * every change reaches setPaperMode.
     */
    private final MutableLiveData<Boolean> beautifyState = new MutableLiveData<>();
    private final CyleRioContext editContext;
    /**
     * Null until bindModel finds a TopicEditModel in the session; most handlers log through
     * Logger2.checkState and return while it is null.
     */
    @Nullable
    private TopicEditModel paperModel;
    /**
     * Set by bindViewModel; several callbacks dereference it without a check, so they need
     * bindViewModel to have run first.
     */
    private CyleRioViewModel editViewModel;
    /**
     * Preview page last passed to setPanel, kept so its state observer can be removed on the next
     * switch.
     */
    private BasePreviewViewModel<PaperResultPage> currentPanel;
    /**
     * Crop helper of the current page when that page is a PaperImagePreviewViewModel, otherwise
     * null; the crop, add, adjust and toggle handlers return early while it is null.
     */
    private ImageEditHelper cropState;
    /**
     * One shared observer instance, so setPanel can detach it from the previous page's state
     * LiveData; it ignores the value it receives and recomputes collectingState.
     */
    private final Observer<Boolean> stateObserver = given0 -> refreshBeautifyState(given0);

    public TopicViewModel(CyleRioContext editContext, CyleRioToolViewModel toolViewModel) {
        new ClickCallback<>();
        this.editContext = editContext;
        // Seeds beautifyState from the editor holder so the toolbar starts in the stored state.
        beautifyState.setValue(editContext.getEditorHolder().isBeautifyOn());
        // Hands both LiveData objects to the tool view model under ids 21 and 22, so the toolbar
        // reads the same values this class writes.
        toolViewModel.setToolState(21, collectingState);
        toolViewModel.setToolState(22, beautifyState);
    }

    public void bindModel(PaperSession session) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, session});
            return;
        }
        // Without a TopicEditModel the session has no topic editing: paperModel stays null,
        // isActive returns false and bindViewModel wires no actions.
        TopicEditModel model = session.getComponent(TopicEditModel.class);
        if (model == null) return;
        this.paperModel = model;
        // The listener is given this view model so the model can call back into it.
        model.setListener(new TopicModelListener(this));
    }

    /**
     * 确保预览面板的裁剪状态已绑定选题模型
     *
     * @param panel 需要初始化裁剪状态的预览面板
     * @return ImageEditHelper 裁剪状态对象，模型未初始化时为 null
     */
    public ImageEditHelper ensureCropState(@NonNull PaperImagePreviewViewModel<PaperResultPage> panel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (ImageEditHelper) surgeon.surgeon$dispatch("9", new Object[]{this, panel});
        }
        if (paperModel == null) return null;
        ImageEditHelper state = panel.getImageEditHelper();
        // An uninitialized helper is bound to the page's TopicSelectionModel, which is also handed
        // to paperModel.addSelectionModel; an initialized helper is returned as is, so repeated
        // calls for the same page add its selection model only once.
        if (!state.isInitialized()) {
            TopicSelectionModel selectionModel = panel.getPageInfo().getFeature(TopicSelectionModel.class);
            paperModel.addSelectionModel(selectionModel);
            state.bind(selectionModel);
        }
        return panel.getImageEditHelper();
    }

    public boolean cropSelectedTopic(@Nullable String id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Boolean) surgeon.surgeon$dispatch("11", new Object[]{this, id});
        }
        // Works on the current page's crop helper; without one there is nothing to crop and the
        // call logs and returns false.
        if (cropState == null) {
            Logger2.logMissingModel();
            return false;
        }
        // The base config carries entry and camera tab; this path crops a single topic and shows
        // hint and submit button.
        WelsaVioConfig cropConfig = createCropState();
        WelsaVioMode mode = WelsaVioMode.CROP_SINGLE_WITH_SUBMIT;
        cropConfig.setMode(mode);
        TopicSelectionModel selectionModel = cropState.getSelectionModel();
        TopicDetectResult detectResult = selectionModel.createSnapshot();
        if (detectResult == null) return false;
        List<TopicItem> topicItems = detectResult.items;
        if (topicItems == null) return false;
        // Finds the first topic whose text equals id, compared with TextUtils.equals, so a null id
        // matches a topic whose text is null.
        int selectIndex = -1;
        for (int i = 0; i < topicItems.size(); i++) {
            if (TextUtils.equals(topicItems.get(i).getText(), id)) {
                selectIndex = i;
                break;
            }
        }
        if (selectIndex < 0) {
            // 找不到对应题目时使用最后一个
            selectIndex = topicItems.size() - 1;
        }
        // Only an empty item list leaves the index negative: with items "a","b","c" and id "x" the
        // search fails and index 2 is used, while with no items it becomes -1 and the call returns
        // false.
        if (selectIndex < 0) return false;
        // A fresh snapshot is taken here and the selector maps the chosen index to a page; no page
        // means no crop window.
        SelectedPage selectedPage = new TopicSelector().getSelectedPageAt(selectionModel.createSnapshot(), selectIndex);
        if (selectedPage == null) {
            return false;
        }
        cropConfig.setSelectedPage(selectedPage);
        cropConfig.setAddMode(false);
        cropConfig.setMultiSelect(false);
        cropConfig.setShowHint(true);
        cropConfig.setShowSubmit(true);
        cropConfig.setTitle(ResourceUtil.getString(R.string.TopicViewModel_1e820b2e));
        // The callback is given the same selection model whose snapshot picked the topic.
        cropConfig.setCallback(new TopicRemoveCallback(selectionModel));
        // Opens the crop page by message; true means the message was sent and the success stat
        // reported, not that the crop finished.
        MessageBus.getInstance().send(PageEventIds.OPEN_TOPIC_CROP, 0, 0, cropConfig);
        EditStatReporter.reportCropSuccess(editContext);
        return true;
    }

    /**
     * 题目添加回调
     *
     * @param builder   试卷构建器
     * @param topicItem 新添加的题目
     */
    public void onTopicAdded(@NonNull PaperTopicBuilder builder, @NonNull TopicItem topicItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, builder, topicItem});
            return;
        }
        // Logs when no topic model exists, then returns without touching the UI.
        Logger2.checkState(paperModel != null);
        if (paperModel == null) return;

        // Topics are passed to the model by their text only.
        paperModel.addTopic(topicItem.getText());
        EditStatReporter.reportTopicChange(editContext, true);

        // 更新界面状态
        if (editViewModel.getBottomPanelType().getValue() == BottomPanel.Type.NULL
                || editViewModel.getBottomPanelType().getValue() == null) {
            // editViewModel must already be set by bindViewModel; the finish panel only replaces
            // an empty panel state, so an open panel stays.
            editViewModel.getBottomPanelType().setValue(BottomPanel.Type.CROP_ADD_FINISH);
        }
    }

    /**
     * 题目移除回调
     *
     * @param builder   试卷构建器
     * @param topicItem 被移除的题目
     */
    public void onTopicRemoved(PaperTopicBuilder builder, TopicItem topicItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, builder, topicItem});
            return;
        }
        Logger2.checkState(paperModel != null);
        if (paperModel == null) return;
        // Removal is keyed by text, as in onTopicAdded, and the change stat is reported with
        // false.
        paperModel.removeTopic(topicItem.getText());
        EditStatReporter.reportTopicChange(editContext, false);
    }

    public void bindViewModel(CyleRioWindowManager manager, CyleRioViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, manager, viewModel});
            return;
        }
        // Stored before the paperModel check, so back handling and loading callbacks have a view
        // model even when topic editing is off, though no action below is wired then.
        this.editViewModel = viewModel;
        if (paperModel == null) return;
        LiveData<BottomPanel.Type> live = viewModel.getBottomPanelType();
        CyleRioContext cyleRioContext = editContext;
        // Every observer here uses the context's lifecycle owner, so LiveData removes them when
        // that owner is destroyed; this one reports a stat each time a topic panel type is shown.
        live.observe(cyleRioContext.getLifecycleOwner(), type -> {
            if (type != null && type.isTopicPanel()) {
                MenuStatReporter.reportMenuPanel(editContext, type.getStatName());
            }
        });

        retakeAction.observe(cyleRioContext.getLifecycleOwner(), this::toggleBeautify);
        // Shows the add-wrong panel only when the current page's snapshot has detected items;
        // otherwise a toast is shown and the panel stays.
        wrongAddAction.observe(cyleRioContext.getLifecycleOwner(), (event) -> {
            if (cropState == null) return;
            TopicDetectResult result = cropState.getSelectionModel().createSnapshot();
            if (result != null && result.items != null && !result.items.isEmpty()) {
                EditStatReporter.reportAddWrong(editContext, null);
                editViewModel.getTipTextLive().setValue(ResourceUtil.getString(R.string.TopicViewModel_e3073e84));
                viewModel.getBottomPanelType().setValue(BottomPanel.Type.ADD_WRONG);
                return;
            }
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TopicViewModel_f123d977), 1);
        });
        // Same gate as the add-wrong action, leading to the topic-adjust panel.
        topicAdjustAction.observe(cyleRioContext.getLifecycleOwner(), (event) -> {
            if (cropState == null) return;
            TopicDetectResult result = cropState.getSelectionModel().createSnapshot();
            if (result != null && result.items != null && !result.items.isEmpty()) {
                EditStatReporter.reportTopicAdjust(editContext, null);
                editViewModel.getTipTextLive().setValue(ResourceUtil.getString(R.string.TopicViewModel_98b7c746));
                viewModel.getBottomPanelType().setValue(BottomPanel.Type.TOPIC_ADJUST);
                return;
            }
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.TopicViewModel_1647a60e), 1);
        });

        scanAction.observe(cyleRioContext.getLifecycleOwner(), (event) -> handleScanRequest(manager, event));
        exportAction.observe(cyleRioContext.getLifecycleOwner(), (event) -> handleCollect(manager, event));
        toggleAction.observe(cyleRioContext.getLifecycleOwner(), (event) -> toggleCropMode(manager, viewModel, event));
        // Observers on beautifyState treat only an exact TRUE as on; null or FALSE makes
        // setPaperMode exit paper mode.
        getBeautifyState().observe(cyleRioContext.getLifecycleOwner(), (toggleOn) -> {
            setPaperMode(toggleOn == Boolean.TRUE);
        });
        welsaVioAction.observe(cyleRioContext.getLifecycleOwner(), this::openWelsaVio);

        beautifyState.observe(cyleRioContext.getLifecycleOwner(), on -> setPaperMode(on == Boolean.TRUE));
        selectAction.observe(cyleRioContext.getLifecycleOwner(), this::handleSelection);

        // Also fired by handleBackPressed when a topic panel closes; it refreshes the model's
        // topics and reports the menu stat with the event's params.
        menuAction.observe(cyleRioContext.getLifecycleOwner(), (event) -> {
            Logger2.checkState(paperModel != null);
            if (paperModel == null) return;
            paperModel.refreshTopics();
            Map<String, String> params = event != null ? event.getParams() : null;
            MenuStatReporter.reportMenuOpen(editContext, params);
        });
        // The three correction actions get observers only when the scan feature is enabled at bind
        // time.
        if (ScanFeatureConfig.isEnabled()) {
            essayAction.observe(cyleRioContext.getLifecycleOwner(), (event) -> checkMultiShootLimit(event));
            oralAction.observe(cyleRioContext.getLifecycleOwner(), (event) -> openOralCalculate(event));
            homeworkAction.observe(cyleRioContext.getLifecycleOwner(), (event) -> openHomeworkCorrect(event));
        }
    }

    /** Whether the session carries a topic model (bindModel found one), so topic editing is on. */
    public boolean isActive() {
        return paperModel != null;
    }

    public MutableLiveData<Integer> getCountLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return countLiveData;
    }

    /**
     * 根据选题模型刷新已选题目数量
     */
    public static void refreshSelectedCount(TopicViewModel viewModel) {
        // Reads paperModel without a null check, so it may only run after bindModel found a model;
        // a count of 3 sets countLiveData to 3 and emptyState to false, a count of 0 sets
        // emptyState to true.
        int count = viewModel.paperModel.getSelectedCount();
        viewModel.countLiveData.setValue(count);
        viewModel.emptyState.setValue(count == 0);
    }

    /** A topic scan's result has arrived: the scan is over. */
    public void onTopicResult(PaperTopicResult result) {
        // Ends loading through onScanFinished, which needs editViewModel set by bindViewModel.
        onScanFinished(this, result != null);
    }

    public static void onScanFinished(TopicViewModel viewModel, Boolean result) {
        // Turns the loading indicator off whatever the result.
        viewModel.editViewModel.getLoadingLive().setValue(Boolean.FALSE);
    }

    private void setPaperMode(boolean toggleOn) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, toggleOn});
            return;
        }
        // The holder's beautify flag is written before the model check, so it follows the toggle
        // even when no topic model exists.
        editContext.getEditorHolder().setBeautifyOn(toggleOn);
        Logger2.checkState(paperModel != null);
        if (paperModel == null) return;
        // Runs on every beautifyState change and from setPanel while beautify is on, so the model
        // enters or leaves paper mode with the flag.
        if (toggleOn) {
            paperModel.enterPaperMode();
        } else {
            paperModel.exitPaperMode();
        }
    }

    private void toggleBeautify(CameraEventHub.StudyMainEvent event) {
        // The stat is reported before the bridge check, so it is sent even when the bridge takes
        // the call.
        EditStatReporter.reportBeautify(editContext, !editContext.getEditorHolder().isBeautifyOn());
        // newState is the inverse of the holder's flag: with the flag true, the stat gets false
        // and newState is false.
        boolean newState = !editContext.getEditorHolder().isBeautifyOn();
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, newState});
            return;
        }
        editContext.getEditorHolder().setBeautifyOn(newState);
        // Writing beautifyState wakes the observers from bindViewModel, which call setPaperMode
        // and enter or exit paper mode.
        beautifyState.setValue(newState);
    }

    private void refreshBeautifyState(Boolean value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        // collectingState becomes the crop helper's state for an image preview page, true only for
        // an exact TRUE, and the holder's isBeautifyAvailable otherwise, including before any page
        // is set.
        boolean on = false;
        if (currentPanel instanceof PaperImagePreviewViewModel) {
            Boolean editingEnable = ((PaperImagePreviewViewModel<?>) currentPanel).getImageEditHelper().getStateLive().getValue();
            on = editingEnable == Boolean.TRUE;
        } else {
            boolean beautifyEnable = editContext.getEditorHolder().isBeautifyAvailable();
            on = beautifyEnable;
        }
        collectingState.setValue(on);
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getRetakeAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (ClickCallback) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        // Handed to views to fire; bindViewModel routes it to toggleBeautify.
        return retakeAction;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getMenuAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (ClickCallback) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        // Also fired internally by handleBackPressed.
        return menuAction;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getWrongAddAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (ClickCallback) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        // Routed to the add-wrong panel check in bindViewModel.
        return wrongAddAction;
    }

    public ClickCallback<StudyMainEvent> getAddPageAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (ClickCallback) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        return addPageAction;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getTopicAdjustAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (ClickCallback) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        // Routed to the topic-adjust panel check in bindViewModel.
        return topicAdjustAction;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getWelsaVioAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (ClickCallback) surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        // Routed to openWelsaVio.
        return welsaVioAction;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getSelectAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            return (ClickCallback) surgeon.surgeon$dispatch("42", new Object[]{this});
        }
        // Routed to handleSelection, where the event's source decides between select all and
        // clear.
        return selectAction;
    }

    /**
     * 创建题目裁剪配置，填入入口与相机子 Tab 信息。
     *
     * @return 裁剪配置。
     */
    private WelsaVioConfig createCropState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (WelsaVioConfig) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        WelsaVioConfig cropConfig = new WelsaVioConfig();
        // Entry falls back to "default" when the context has none; tab and sub-tab are set only
        // when the context knows its camera sub-tab.
        cropConfig.setEntry(editContext.getConfig(ConfigKeys.ENTRY, "default"));
        CameraSubTabID subTab = editContext.getCameraSubTab();
        if (subTab != null) {
            cropConfig.setTab(subTab.getTab());
            cropConfig.setSubTab(subTab.getSubTab());
        }
        return cropConfig;
    }

    private void openWelsaVio(CameraEventHub.StudyMainEvent event) {
        // The stat is chosen before the bridge check: a "menu" action reports the menu stat,
        // anything else, including a null event, the edit stat.
        if (event != null && TextUtils.equals("menu", event.getAction())) {
            MenuStatReporter.reportMenuWelsaVio(editContext, event.getParams());
        } else {
            EditStatReporter.reportWelsaVio(editContext, event != null ? event.getParams() : null);
        }
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        // Needs the current page's crop helper; with none, or no page chosen by the selector, no
        // crop window opens.
        if (cropState == null) return;
        WelsaVioConfig cropConfig = createCropState();
        TopicSelectionModel selectionModel = cropState.getSelectionModel();
        SelectedPage selectedPage = new TopicSelector().getSelectedPage(selectionModel.createSnapshot());
        if (selectedPage == null) return;
        cropConfig.setSelectedPage(selectedPage);
        // Add mode allows several new areas to be selected, with neither hint nor submit button.
        cropConfig.setAddMode(true);
        cropConfig.setMultiSelect(true);
        cropConfig.setShowHint(false);
        cropConfig.setShowSubmit(false);
        cropConfig.setEntry(editContext.getConfig(ConfigKeys.ENTRY, "default"));
        cropConfig.setMode(WelsaVioMode.CROP_ADD);
        CameraSubTabID subTab = editContext.getCameraSubTab();
        if (subTab != null) {
            cropConfig.setTab(subTab.getTab());
            cropConfig.setSubTab(subTab.getSubTab());
        }
        // On success with a result, the detected areas go to the selection model captured when the
        // window opened, even if the shown page changed since, and the finish panel is shown.
        cropConfig.setCallback((success, result) -> {
            if (success && result != null) {
                selectionModel.applyDetectResult(result);
                editViewModel.getBottomPanelType().setValue(BottomPanel.Type.CROP_ADD_FINISH);
            }
        });
        MessageBus.getInstance().send(PageEventIds.OPEN_TOPIC_CROP, 0, 0, cropConfig);
    }

    /**
     * 处理错题收藏点击：登录后提交选中题目并打开错题本。
     */
    private void handleCollect(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent event) {
        Logger2.checkState(paperModel != null);
        if (paperModel == null) return;

        // Login and submission start before the stat is reported; the menu report is used for a
        // "menu" action and the add-wrong report otherwise.
        checkLogin(manager);
        CyleRioContext context = editContext;
        if (event != null && TextUtils.equals("menu", event.getAction())) {
            Map<String, String> params = event.getParams();
            MenuStatReporter.reportMenuCrop(context, params);
        } else {
            Map<String, String> params = event != null ? event.getParams() : null;
            EditStatReporter.reportAddWrong(context, params);
        }
    }

    private void checkLogin(CyleRioWindowManager manager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, manager});
            return;
        }
        Logger2.checkState(paperModel != null);
        if (paperModel == null) return;

        // Only a login result of exact TRUE continues; otherwise nothing is submitted and the
        // loading flag is untouched.
        CyleRioHelper.checkLoginThen(AccountDefine.LoginSource.CAMERA_SCANDOCUMENT, loginStatus -> {
            if (loginStatus == Boolean.TRUE) {
                editViewModel.getLoadingLive().setValue(Boolean.TRUE);
                editViewModel.getPendingLive().setValue(null);
                // Selected ids are copied into a LinkedHashSet, keeping their order and dropping
                // duplicates; once the pages load, the listener runs on the shared executor and
                // asks the model for an adjust request.
                manager.loadPagesFuture(new LinkedHashSet<>(paperModel.getSelectedIds()))
                        .addListener(() -> paperModel.requestAdjust((response) -> {
                            // The loading flag is cleared after the response is handled, whatever
                            // it held.
                            handleCollectResponse(response);
                            editViewModel.getLoadingLive().setValue(Boolean.FALSE);
                        }), ExecutorHolder.getExecutor());
            }
        });
    }

    /**
     * 将选中的图片整理为作文批改所需的图片信息，随后打开作文批改窗口。
     *
     * @param images 选中的图片
     */
    private void processImages(List<PaperImagePreviewViewModel> images) {
        List<EssayCorrectRequest.EssayImage> essayImages;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            essayImages = (List<EssayCorrectRequest.EssayImage>) surgeon.surgeon$dispatch("44", new Object[]{this, images});
        } else {
            // Started by checkMultiShootLimit through ThreadManager.execute; a page without crop
            // info, local path or decodable bitmap is skipped, so the list may be shorter than
            // images.
            essayImages = new ArrayList<>();
            ULog.i("TopicViewModel", "开始处理图片列表，总数量: " + images.size());
            for (int i = 0; i < images.size(); i++) {
                PaperImagePreviewViewModel<PaperResultPage> model = images.get(i);
                if (model == null) continue;

                // The label numbers by position in images, counting skipped pages, and appears
                // only in log lines.
                String imageName = "文件" + (i + 1);
                PaperResultPage data = model.getPageInfo();
                ImageCache.CropInfo crop = data.getImageCache().getCropInfo(data.getInfo().getCroppedImage());
                if (crop == null) {
                    continue;
                } else {
                    String imageId = crop.getCacheId();
                    String path = resolveLocalPath(imageId);

                    if (!TextUtils.isEmpty(path)) {
                        Bitmap bitmap;
                        // A null bitmap drops the page; the bitmap is kept only so
                        // createEssayImage can read its width and height.
                        bitmap = BitmapLoader.loadBitmap(path, 3000L);
                        if (bitmap != null) {
                            File localFile = new File(path);
                            String fileName = localFile.getName();
                            // 无扩展名或临时扩展名的文件复制为 .jpg 文件
                            {
                                String extension = getFileExtension(fileName);
                                // Files with no extension or an extension of temp, 0 or tmp get a
                                // .jpg copy beside them; any other extension is sent unchanged.
                                boolean needProcessing = TextUtils.isEmpty(extension)
                                || "temp".equals(extension)
                                || "0".equals(extension)
                                        || "tmp".equals(extension);

                                if (fileName != null && needProcessing) {
                                    // 生成标准的 .jpg 文件名
                                    String newFileName;
                                    // Worked names: "abc.tmp" has lastIndex 3 and becomes
                                    // "abc.jpg"; "abc" has no extension and becomes "abc.jpg";
                                    // ".tmp" has lastIndex 0, so ".jpg" is appended to give
                                    // ".tmp.jpg".
                                    if (!TextUtils.isEmpty(extension)) {
                                        String extensionWithDot = "." + extension;
                                        if (!TextUtils.isEmpty(extensionWithDot)) {
                                            int lastIndex = fileName.lastIndexOf(extensionWithDot);
                                            if (lastIndex > 0) {
                                                newFileName = fileName.substring(0, lastIndex) + ".jpg";
                                            } else {
                                                newFileName = fileName + ".jpg";
                                            }
                                        } else {
                                            newFileName = fileName + ".jpg";
                                        }
                                    } else {
                                        newFileName = fileName + ".jpg";
                                    }

                                    String jpgPath = localFile.getParent() + java.io.File.separator + newFileName;

                                    // A missing copy is created; an existing one is reused only if
                                    // non-empty and copied again otherwise. When a copy fails,
                                    // path keeps the original file.
                                    if (!FileHashUtils.exists(jpgPath)) {
                                        if (copyFile(path, jpgPath)) {
                                            path = jpgPath;
                                            ULog.i("TopicViewModel", imageName + " - JPG文件不存在，重新保存: " + jpgPath);
                                        }
                                    } else {
                                        // 验证文件是否有效
                                        File existingFile = new File(jpgPath);
                                        if (existingFile.length() > 0) {
                                            path = jpgPath;
                                            ULog.i("TopicViewModel", imageName + " - JPG文件已存在，直接使用: " + jpgPath);
                                        } else {
                                            // 文件存在但无效，重新复制
                                            if (copyFile(path, jpgPath)) {
                                                path = jpgPath;
                                                ULog.i("TopicViewModel", imageName + " - JPG文件已存在但无效，重新保存: " + jpgPath);
                                            }
                                        }
                                    }
                                }
                            }

                            // The bitmap supplies the size and path names the file, which may now
                            // be the .jpg copy.
                            essayImages.add(createEssayImage(bitmap, path));
                        }
                    }
                }
            }
        }

        // essayImages is assigned in two branches and so cannot be captured by the lambda; this
        // local can. openEssayCorrect is posted whatever the list holds.
        List<EssayCorrectRequest.EssayImage> result = essayImages;
        // 打开作文批改窗口
        ThreadManager.post(2, () -> {
            openEssayCorrect(result);
        });
    }

    private EssayCorrectRequest.EssayImage createEssayImage(Bitmap bitmap, String localPath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            return (EssayCorrectRequest.EssayImage) surgeon.surgeon$dispatch("46", new Object[]{this, bitmap, localPath});
        }
        // Path and localPath both get the same path; the size comes from File.length, which is 0
        // for a missing file.
        File file = new File(localPath);
        String name = file.getName();
        EssayCorrectRequest.EssayImage image = new EssayCorrectRequest.EssayImage();
        image.setWidth(bitmap.getWidth());
        image.setHeight(bitmap.getHeight());
        image.setPath(localPath);
        image.setLocalPath(localPath);
        image.setName(name);
        image.setFileSize(file.length());
        return image;
    }

    private String resolveLocalPath(String imageId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            return (String) surgeon.surgeon$dispatch("38", new Object[]{this, imageId});
        }
        // A null or empty id yields null; otherwise the local path is taken from the cache entry
        // when it is one of the two handled entry types, and null for any other or absent entry.
        if (TextUtils.isEmpty(imageId)) {
            return null;
        }
        CacheEntry2 cacheEntry = CacheManager.getInstance().getCache().getEntry(imageId);
        if (cacheEntry instanceof CacheEntry2.CacheEntry) {
            return ((CacheEntry2.CacheEntry) cacheEntry).getLocalPath();
        }
        if (cacheEntry instanceof CacheEntry2.ImageCacheEntry) {
            return ((CacheEntry2.ImageCacheEntry) cacheEntry).getLocalPath();
        }
        return null;
    }

    private String getFileExtension(String input) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            return (String) surgeon.surgeon$dispatch("45", new Object[]{this, input});
        }
        // Returns the lower-cased text after the last dot: "a.JPG" gives "jpg" and ".tmp" gives
        // "tmp", while "a." and "a" give an empty string.
        if (!TextUtils.isEmpty(input)) {
            int documentType = input.lastIndexOf(".");
            if (documentType != -1 && documentType != input.length() - 1) {
                return input.substring(documentType + 1).toLowerCase();
            }
        }
        return "";
    }

    private boolean copyFile(String sourcePath, String destPath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (Boolean) surgeon.surgeon$dispatch("47", new Object[]{this, sourcePath, destPath});
        }
        try {
            File sourceFile = new File(sourcePath);
            File destFile = new File(destPath);
            // Returns false for a missing source, for any exception, and when the destination is
            // absent or empty after copying; missing parent folders are created first.
            if (!sourceFile.exists()) {
                ULog.w("TopicViewModel", "源文件不存在: " + sourcePath);
                return false;
            }
            // 确保目标文件的父目录存在
            File destParent = destFile.getParentFile();
            if (destParent != null && !destParent.exists()) {
                destParent.mkdirs();
            }
            FileUtils2.copyFile(sourceFile, destFile);
            boolean success = destFile.exists() && destFile.length() > 0;
            if (success) {
                ULog.d("TopicViewModel", "文件复制成功: " + sourcePath + " -> " + destPath + " (大小: " + destFile.length() + " bytes)");
            } else {
                ULog.e("TopicViewModel", "文件复制验证失败: " + destPath);
            }
            return success;
        } catch (Exception e) {
            ULog.e("TopicViewModel", "文件复制异常: " + e.getMessage() + ", " + sourcePath + " -> " + destPath);
            return false;
        }
    }

    /**
     * 打开作文批改窗口
     * @param images 待批改的图片列表
     */
    private void openEssayCorrect(List<EssayCorrectRequest.EssayImage> images) {
        // An empty list, for example when every page was skipped, ends here without opening
        // anything.
        if (images.isEmpty()) {
            ULog.i("TopicViewModel", "处理图片列表失败");
            return;
        }

        // 获取结果页 URL
        String url = getEssayCorrectResultPageUrl();

        // 创建请求对象
        EssayCorrectRequest request = new EssayCorrectRequest();
        request.setPageUrl(url);
        request.setTab(CameraSubTabID.ESSAY_CORRECT);
        request.setImages(images);
        // The context's entry, or "default", is added as a request param; the window opens through
        // MSG_OPEN_CAMERA_RESULT_WINDOW.
        request.putParam(ConfigKeys.ENTRY, (String) editContext.getConfig(ConfigKeys.ENTRY, "default"));

        ULog.i("TopicViewModel", "openEssayCorrectWindow - creating result context, pageUrl: " + url + ", resultCount: " + images.size() + ", entry: " + (String) editContext.getConfig(ConfigKeys.ENTRY, "default"));

        // 发送消息打开窗口
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, request);
    }

    /**
     * 处理错题收藏结果：通知错题列表并打开错题本页面。
     *
     * @param response 题目调整结果
     * @return 是否有裁剪出的题目图片
     */
    private boolean handleCollectResponse(TopicAdjustApi.Response response) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this, response});
        }
        boolean success;
        // Success needs a non-empty croppedImages list; a null response, data or list returns
        // false and opens nothing.
        if (response != null && response.data != null && response.data.croppedImages != null && !response.data.croppedImages.isEmpty()) {
            success = true;
            JSONObject eventData = new JSONObject();
            try {
                JSONArray list = new JSONArray();
                for (String url : response.data.croppedImages) {
                    list.put(url);
                }
                // The event carries {"list": [urls]}; if building it throws, the error is logged
                // and the event is still posted with what was put.
                eventData.put("list", list);
            } catch (Exception e) {
                Logger2.logError("", e);
            }

            EventBusHolder.getInstance().post("scan_paper_wrong_collect", eventData);

            WebWindowParams webParams = new WebWindowParams();
            // The fixed notebook URL is opened as page type 1 after the event is posted.
            webParams.url = "https://web.example/blm/qks-notebook-634/note-entry?uc_param_str=utkpddprfrlo" +
                    "&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%401" +
                    "&x_render_type=ssr&scene=add&entry=scan_king&from=smw";
            webParams.pageType = 1;
            MessageBus.getInstance().post(MessageDef.LOAD_URL, 0, 0, webParams);
        } else {
            success = false;
        }
        return success;
    }

    public void setPanel(BasePreviewViewModel<PaperResultPage> panel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, panel});
            return;
        }
        // Without a topic model the switch is ignored, so currentPanel and cropState keep their
        // values.
        if (paperModel == null) return;

        BasePreviewViewModel<PaperResultPage> oldPanel = currentPanel;
        // The shared observer leaves the previous page first, so only the shown page's helper
        // state drives collectingState.
        if (oldPanel instanceof PaperImagePreviewViewModel) {
            ((PaperImagePreviewViewModel) oldPanel).getImageEditHelper().getStateLive().removeObserver(stateObserver);
        }
        currentPanel = panel;
        if (panel instanceof PaperImagePreviewViewModel) {
            // paperModel is non-null here, so ensureCropState returns the page's helper; observing
            // its state LiveData delivers the current value once the lifecycle is active, which
            // updates collectingState.
            ImageEditHelper state = ensureCropState((PaperImagePreviewViewModel) panel);
            state.getStateLive().observe(editContext.getLifecycleOwner(), stateObserver);
            paperModel.setSelectionModel(state.getSelectionModel());
            cropState = state;
        } else {
            // Non-image pages clear the model's selection model and cropState, which makes the
            // crop, add, adjust and toggle handlers return early.
            paperModel.setSelectionModel(null);
            cropState = null;
        }
        // With beautify on, paper mode is entered again after the selection model changed.
        if (getBeautifyState().getValue() == Boolean.TRUE) {
            setPaperMode(true);
        }
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getEssayAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (ClickCallback) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        // Routed to checkMultiShootLimit, only when the scan feature was enabled at bind time.
        return essayAction;
    }

    private void handleSelection(@Nullable StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        // Only a source of exactly "selected" selects all topics; any other source or a null event
        // clears the selection.
        final boolean selected = TextUtils.equals("selected", event != null ? event.getSource() : null);
        if (selected) {
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this});
            } else {
                Logger2.checkState(paperModel != null);
                if (paperModel != null) {
                    paperModel.selectAllTopics();
                }
            }
        } else {
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this});
            } else {
                Logger2.checkState(paperModel != null);
                if (paperModel != null) {
                    paperModel.clearTopicSelection();
                }
            }
        }
        // selectedState and the menu stat are updated even when the bridge took the selection
        // call.
        selectedState.setValue(selected);
        Map<String, String> params = null;
        if (event != null) {
            params = event.getParams();
        }
        MenuStatReporter.reportMenuSelect(editContext, params);
    }

    private void checkMultiShootLimit(StudyMainEvent event) {
        Logger2.checkState(paperModel != null);
        if (paperModel == null) return;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{this});
            return;
        }

        List<PaperImagePreviewViewModel> models = editViewModel.getSelectedImages();
        if (models != null) {
            // More than 5 selected images shows a limit toast formatted with 5; 5 or fewer,
            // including none, go to processImages in a ThreadManager.execute task, and a null list
            // does nothing.
            if (models.size() > 5) {
                String msg = String.format(ResourceUtil.getString(R.string.camera_multi_shoot_count_limit), 5);
                ToastManager.getInstance().showCommonToast(msg, 1);
                return;
            } else {
                // 图片数量符合要求，直接处理图片
                ThreadManager.execute(() -> processImages(models));
            }
        }
    }

    private void openOralCalculate(StudyMainEvent event) {
        Logger2.checkState(paperModel != null);
        if (paperModel == null) return;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40", new Object[]{this});
            return;
        }

        ConfigModel config = null;
        PaperImagePreviewViewModel model = null;
        // Works only on an image preview page; any other current page ends the call.
        if (currentPanel instanceof PaperImagePreviewViewModel) {
            model = (PaperImagePreviewViewModel) currentPanel;
        }
        if (model == null) return;
        PaperImagePreviewViewModel<PaperResultPage> viewModel = model;
        PaperResultPage data = viewModel.getPageInfo();

        // The page's cropped image must have crop info and a local file path, which becomes the
        // image path and originPath.
        ImageCache.CropInfo crop = viewModel.getPageInfo().getImageCache().getCropInfo(data.getInfo().getCroppedImage());
        if (crop == null) return;
        String imageId = crop.getCacheId();
        String url = resolveLocalPath(imageId);
        if (TextUtils.isEmpty(url)){
            return;
        }

        String traceId = StudyStatHelper.INSTANCE.newTraceId();
        // Looks through the CMS list for the entry whose function is the HOMEWORK_CORRECT tab id;
        // without one, createDefaultConfig supplies the result URL.
        CMSData<ConfigModel> webConfig = CMSService.getInstance().getMultiDataConfig("camera_common_web_result_config", ConfigModel.class);
        if (webConfig != null && !webConfig.getBizDataList().isEmpty()) {
            for (ConfigModel configModel : webConfig.getBizDataList()) {
                if (TextUtils.equals(configModel.getFunction(), CameraSubTabID.HOMEWORK_CORRECT.getUniqueTabId())) {
                    config = configModel;
                    break;
                }
            }
        }

        if (config == null) {
            config = createDefaultConfig();
        }

        ArrayList<PaperImageInfo> paperImageInfoList = new ArrayList<>();
        // timestamp is the milliseconds spent between startTime and the assignment below, so it is
        // close to 0.
        long startTime = System.currentTimeMillis();
        PaperImageInfo paperImageInfo = new PaperImageInfo();
        paperImageInfo.setOriginImageCacheId(crop.getCacheId());
        paperImageInfo.setSourceFrom("photo");
        paperImageInfoList.add(paperImageInfo);

        paperImageInfo.timestamp = System.currentTimeMillis() - startTime;
        HomeworkResultInfo homeworkResultInfo = new HomeworkResultInfo();
        CorrectRequest correctRequest = new CorrectRequest(traceId);
        correctRequest.setConfirmTimestamp(System.currentTimeMillis());
        // Unlike openHomeworkCorrect, the correct request is always attached here.
        correctRequest.requestCorrect(url, false);
        homeworkResultInfo.setPaperInfo(correctRequest);

        homeworkResultInfo.setImagePath(url);
        homeworkResultInfo.setEntry((String) editContext.getConfig(ConfigKeys.ENTRY, "default"));
        homeworkResultInfo.setSubId(CameraSubTabID.STUDY_ORAL_CALCULATION.getUniqueTabId());

        homeworkResultInfo.setResultUrl(config.getResultPageUrl());

        homeworkResultInfo.setCacheList(paperImageInfoList);

        homeworkResultInfo.setImagePath(url);
        homeworkResultInfo.setEntry((String) editContext.getConfig(ConfigKeys.ENTRY, "default"));
        homeworkResultInfo.setSubId(CameraSubTabID.STUDY_ORAL_CALCULATION.getUniqueTabId());

        // The result state carries the trace id, the info and title "kousuan"; its extras mark the
        // result as a correction and keep the local path.
        CameraResultState state = new HomeworkResultBuilder()
                .setTraceId(traceId)
                .setResultInfo(homeworkResultInfo)
                .setTitle("kousuan");
        HashMap extras = state.getExtras();
        extras.put("correct", "true");
        extras.put("originPath", url);
        ULog.i("TopicViewModel", "openOralCalculateWindow ");
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, state);
    }

    private void openHomeworkCorrect(StudyMainEvent event) {
        Logger2.checkState(paperModel != null);
        if (paperModel == null) return;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this});
            return;
        }

        ConfigModel config = null;
        PaperImagePreviewViewModel model = null;
        if (currentPanel instanceof PaperImagePreviewViewModel) {
            model = (PaperImagePreviewViewModel) currentPanel;
        }
        if (model == null) return;
        PaperImagePreviewViewModel<PaperResultPage> viewModel = model;
        PaperResultPage data = viewModel.getPageInfo();

        ImageCache.CropInfo crop = viewModel.getPageInfo().getImageCache().getCropInfo(data.getInfo().getCroppedImage());
        if (crop == null) return;
        String imageId = crop.getCacheId();
        String url = resolveLocalPath(imageId);
        if (TextUtils.isEmpty(url)){
            return;
        }

        // The bitmap serves as thumbnail and may be null; it is set and logged without a check.
        Bitmap bitmap = BitmapLoader.loadBitmap(url, 3000L);
        String traceId = StudyStatHelper.INSTANCE.newTraceId();
        CMSData<ConfigModel> webConfig = CMSService.getInstance().getMultiDataConfig("camera_common_web_result_config", ConfigModel.class);
        if (webConfig != null && !webConfig.getBizDataList().isEmpty()) {
            for (ConfigModel configModel : webConfig.getBizDataList()) {
                if (TextUtils.equals(configModel.getFunction(), CameraSubTabID.HOMEWORK_CORRECT.getUniqueTabId())) {
                    config = configModel;
                    break;
                }
            }
        }

        if (config == null) {
            config = createDefaultConfig();
        }

        ArrayList<PaperImageInfo> paperImageInfoList = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        PaperImageInfo paperImageInfo = new PaperImageInfo();
        paperImageInfo.setOriginImageCacheId(crop.getCacheId());
        paperImageInfo.setSourceFrom("photo");
        paperImageInfoList.add(paperImageInfo);

        paperImageInfo.timestamp = System.currentTimeMillis() - startTime;
        HomeworkResultInfo homeworkResultInfo = new HomeworkResultInfo();
        // The correct request is attached only when TraceConfig.isTraceEnabled(); otherwise the
        // info has no paper info.
        if (TraceConfig.isTraceEnabled()) {
            CorrectRequest correctRequest = new CorrectRequest(traceId);
            correctRequest.setConfirmTimestamp(System.currentTimeMillis());
            correctRequest.requestCorrect(url, false);
            homeworkResultInfo.setPaperInfo(correctRequest);
        }
        HomeworkResultInfo resultInfo = homeworkResultInfo;
        resultInfo.setResultUrl(config.getResultPageUrl());

        resultInfo.setCacheList(paperImageInfoList);

        resultInfo.setImagePath(url);
        resultInfo.setThumbnail(bitmap);
        resultInfo.setEntry((String) this.editContext.getConfig(ConfigKeys.ENTRY, "default"));
        // The sub-id is the HOMEWORK_CORRECT tab id, where openOralCalculate uses
        // STUDY_ORAL_CALCULATION.
        resultInfo.setSubId(CameraSubTabID.HOMEWORK_CORRECT.getUniqueTabId());

        CameraResultState state = new HomeworkResultBuilder()
                .setTraceId(traceId)
                .setResultInfo(resultInfo)
                .setTitle("homework_correct");
        HashMap extras = state.getExtras();
        extras.put("correct", "true");
        extras.put("originPath", url);
        // The log reports the file size, or a not-exist note, for the local path.
        ULog.i("TopicViewModel", "openHomeworkCorrectWindow - originPath: " + url + ", imageId: " + imageId + ", bitmap: " + (bitmap != null ? bitmap.getWidth() + "x" + bitmap.getHeight() : "null") + ", traceId: " + traceId + ", fileSize: " + (new File(url).exists() ? new File(url).length() : "file not exist") + ", entry: " + (String) editContext.getConfig(ConfigKeys.ENTRY, "default"));

        MessageBus.getInstance().send(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, state);
    }

    /**
     * 获取作文批改结果页URL：优先使用CMS配置，无配置时使用兜底值，并追加来源参数
     *
     * @return 结果页URL
     */
    private String getEssayCorrectResultPageUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            return (String) surgeon.surgeon$dispatch("37", new Object[]{this});
        }
        //优先使用cms，无cms使用兜底值
        String resultPageUrl = CmsConfig.getString(
                "cms_essay_correct_result_page_url",
                "https://web.example/blm/doc-preview-782/correction?uc_biz_str=OPT%3AIMMERSIVE%401%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_DISABLE_INPUT_ACCESSORY%401%7COPT%3AFORCE_USER_SELECT%400&qk_doc_params=%7B%22resize_ios_webview%22%3A1%7D&from=cam_scanner&hidden_rewrite_btn=1");
        // appendQueryParameter adds a parameter without removing an existing one, so with the
        // fallback URL the query holds both from=cam_scanner and from=xuexi.
        return Uri.parse(resultPageUrl).buildUpon().appendQueryParameter("from", "xuexi").toString();
    }

    private ConfigModel createDefaultConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (ConfigModel) surgeon.surgeon$dispatch("35", new Object[]{this});
        }
        ConfigModel configModel = new ConfigModel();
        // Fallback when CMS has no HOMEWORK_CORRECT entry, used by both the oral-calculation and
        // homework handlers.
        configModel.setFunction(CameraSubTabID.HOMEWORK_CORRECT.getUniqueTabId());
        configModel.setResultPageUrl("https://web.example/blm/qks-correction-671/home?uc_param_str=utkpddprfr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AHANDLE_BACK_EVENT%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&entry=camera");
        configModel.setTitle(ResourceUtil.getString(R.string.HomeworkCorrectTabManager_69267740));
        return configModel;
    }

    private void toggleCropMode(CyleRioWindowManager manager, CyleRioViewModel viewModel, CameraEventHub.StudyMainEvent event) {
        // Needs a crop helper on the current page; otherwise the toggle is ignored.
        if (cropState == null) {
            return;
        }
        // The direction comes from collectingState, which this method never writes; it changes
        // only through refreshBeautifyState. With it TRUE, the stat gets false, filter event 32 is
        // sent and the holder's collecting flag turns off; otherwise event 8 is sent and the flag
        // turns on.
        boolean toggleOn = collectingState.getValue() == Boolean.TRUE;
        final boolean toggleState = !toggleOn;
        EditStatReporter.reportTopicToggle(editContext, toggleState);
        FilterSelectEvent filterEvent = toggleOn //
                ? new FilterSelectEvent(32)
                : new FilterSelectEvent(8);
        editContext.getEditorHolder().setCollectingOn(!toggleOn);
        // The callback gets the state before the toggle and shows the toast once the filter change
        // reports back.
        manager.changeFilter(filterEvent, ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_aa6b2526),
                new BeautifyToggleCallback(this, viewModel, toggleOn));
    }

    private void handleScanRequest(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent event) {
        Logger2.checkState(paperModel != null);
        if (paperModel == null) return;
        // Only a "menu" action reports the menu scan stat.
        if (event != null && TextUtils.equals("menu", event.getAction())) {
            Map<String, String> params = event.getParams();
            MenuStatReporter.reportMenuScan(editContext, params);
        }
        ScanResultCallback callback = new ScanResultCallback(this);
        ValueCallback<Boolean> valueCallback = callback;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, manager, callback});
        } else {
            Logger2.checkState(paperModel != null);
            if (paperModel == null) {
                callback.onReceiveValue(Boolean.FALSE);
            } else {
                // Pages for the selected ids load first; submitScanResult then runs on the shared
                // executor and reports to the ScanResultCallback.
                manager.loadPagesFuture(new LinkedHashSet<>(paperModel.getSelectedIds()))
                        .addListener(() -> submitScanResult(valueCallback), ExecutorHolder.getExecutor());
            }
        }
    }

    /**
     * 提交选中题目的图片与框选区域，并打开收录页面。
     */
    private void submitScanResult(ValueCallback<Boolean> callback) {
        boolean submitted = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            submitted = (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        } else if (paperModel == null) {
            Logger2.logMissingModel();
        } else {
            TopicAdjustApi.CollectData collectData = paperModel.buildCollectData();
            // Nothing is posted or opened when the model yields no images; the callback then gets
            // false.
            if (!collectData.images.isEmpty()) {
                JSONObject eventData = new JSONObject();
                try {
                    JSONArray imgList = new JSONArray();
                    JSONArray boxes = new JSONArray();
                    JSONArray predictRotation = new JSONArray();
                    JSONArray rotation = new JSONArray();
                    // The four arrays stay aligned by index: an image with an empty URL is skipped
                    // in all of them, and boxes holds one list per image with each rect as [left,
                    // top, right, bottom], so two rects give [[l,t,r,b],[l,t,r,b]].
                    for (TopicAdjustApi.CollectImage image : collectData.images) {
                        if (TextUtils.isEmpty(image.imageUrl)) {
                            continue;
                        }
                        JSONArray imageBoxes = new JSONArray();
                        imgList.put(image.imageUrl);
                        predictRotation.put(image.predictRotation);
                        rotation.put(image.rotation);
                        for (Rect rect : image.boxes) {
                            JSONArray box = new JSONArray();
                            box.put(rect.left);
                            box.put(rect.top);
                            box.put(rect.right);
                            box.put(rect.bottom);
                            imageBoxes.put(box);
                        }
                        boxes.put(imageBoxes);
                    }
                    eventData.put("imgList", imgList);
                    eventData.put("boxes", boxes);
                    eventData.put("predict_rotation", predictRotation);
                    eventData.put("rotation", rotation);
                } catch (Exception e) {
                    Logger2.logError("", e);
                }
                // The event is posted with an expiry value of 300000L before the collect page is
                // opened.
                EventBusHolder.getInstance().postWithExpiry("scan_paper_collect", eventData, 300000L);
                String url = ScanFeatureConfig.getCollectUrl();
                // entry falls back to "default" and sub_tab is null when the context has no camera
                // sub-tab.
                String fullUrl = URLUtil.appendParam(
                        URLUtil.appendParam(url, "entry", editContext.getConfig(ConfigKeys.ENTRY, "default"), true),
                        "sub_tab", editContext.getCameraSubTab() != null ? editContext.getCameraSubTab().getSubTab() : null, true);
                WebWindowParams webParams = new WebWindowParams();
                webParams.url = fullUrl;
                webParams.entry = "camera";
                webParams.pageType = 1;
                MessageBus.getInstance().post(MessageDef.LOAD_URL, 0, 0, webParams);
                submitted = true;
            }
        }
        // true only when the collect page was opened.
        callback.onReceiveValue(submitted);
    }

    public boolean handleBackPressed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            return (Boolean) surgeon.surgeon$dispatch("43", new Object[]{this});
        }
        // Without a bound view model back is not handled here.
        if (editViewModel == null) return false;
        BottomPanel.Type type = editViewModel.getBottomPanelType().getValue();
        // Back on the add-wrong, topic-adjust or crop-finish panel fires menuAction as a "menu"
        // event with the panel's stat name, closes the panel and consumes the press; any other
        // panel returns false.
        if (type == BottomPanel.Type.ADD_WRONG || type == BottomPanel.Type.TOPIC_ADJUST || type == BottomPanel.Type.CROP_ADD_FINISH) {
            Map<String, String> param = Collections.singletonMap("panel", type.getStatName());
            StudyMainEvent event = new StudyMainEvent();
            event.setAction("menu");
            event.setParams(StudyMainEvent.PARAMS, param);
            menuAction.onClick(event);
            editViewModel.getBottomPanelType().setValue(BottomPanel.Type.NULL);
            return true;
        }
        return false;
    }

    public MutableLiveData<Boolean> getCollectingState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        // Tool state 21, read by toggleCropMode.
        return collectingState;
    }

    public MutableLiveData<Boolean> getBeautifyState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        // Tool state 22; writing it from outside also runs setPaperMode through the observers from
        // bindViewModel.
        return beautifyState;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getToggleAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (ClickCallback) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        // Routed to toggleCropMode.
        return toggleAction;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getScanAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (ClickCallback) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        // Routed to handleScanRequest.
        return scanAction;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getOralAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (ClickCallback) surgeon.surgeon$dispatch("32", new Object[]{this});
        }
        // Routed to openOralCalculate when the scan feature was enabled at bind time.
        return oralAction;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getExportAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (ClickCallback) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        // Routed to handleCollect, which needs a login before submitting.
        return exportAction;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getHomeworkAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (ClickCallback) surgeon.surgeon$dispatch("33", new Object[]{this});
        }
        // Routed to openHomeworkCorrect when the scan feature was enabled at bind time.
        return homeworkAction;
    }
}
