/*
 * Reports study camera statistics from view model changes and lifecycle events. onCreate2 wires
 * observers for the current tab, the topic tab and the bottom menu's split event, then records
 * page exposure; onResume3 records exposure again. Both pass the PageInfo that setPreviewState
 * stores, which stays null until that setter runs. Tab switch reports run on the ThreadManager
 * executor. Each method hands its call to $surgeonFlag when its dispatch id is supported.
 */
package app.study.camera2;

import androidx.annotation.NonNull;

import base64.trace.CameraTabMapper;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.PageInfo;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;
import stats.CameraStatsReporter;
import camerastat.CameraStatParams;

public class StudyCameraPresenter implements StudyCameraLifecycleListener {

    private static transient ISurgeon $surgeonFlag;
    private PageInfo pageInfo;
    /**
     * The last tab reported, so repeated emissions of the same tab do not produce duplicate switch
     * events.
     */
    private CameraSubTabID currentTab;
    @NonNull
    private final ChatContext2 chatContext;

    public StudyCameraPresenter(@NonNull ChatContext2 chatContext2) {
        this.chatContext = chatContext2;
    }

    /**
     * Static, so StudyTopicModeObserver can report through this presenter's window config.
     */
    public static void reportTopicMode(StudyCameraPresenter presenter, StudyTopicMode mode) {
        CameraStatsReporter.statTopicMode(mode, presenter.chatContext.getWindowConfig());
    }

    @Override
    public void onCreate2() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            // Nothing here removes these observers, so every call to onCreate2 adds another set.
            this.chatContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().observeForever(tabId -> {
                // Only a real change of tab is reported; the first non-null emission always
                // differs from the initial null.
                if (tabId != this.currentTab) {
                    this.currentTab = tabId;
                    ThreadManager.getExecutor().execute(
                            () -> {
                                // The tab info is read on the executor thread when the report
                                // runs, so it reflects the value at that moment, not at emission.
                                Map<String, String> tabInfoList = this.chatContext.getViewModel(CameraSubTabVModel.class).getTabInfo().getValue();
                                // Ordinary tabs outside image-analysis mode get the typed switch
                                // report; topic tabs, or any tab in analysis mode, get the plain
                                // one.
                                if (!this.chatContext.getWindowConfig().isImageAnalysisMode() && !CameraTabMapper.STUDY_TOPIC_STORE.isTopicTab(tabId)) {
                                    CameraStatsReporter.statTabSwitchWithType(tabId, this.chatContext.getWindowConfig(), tabInfoList);
                                } else {
                                    CameraStatsReporter.statTabSwitch(tabId, this.chatContext.getWindowConfig(), tabInfoList);
                                }
                            }
                    );
                }
            });
            this.chatContext.getViewModel(CameraSubTabVModel.class).getTopicTab().observeForever(new StudyTopicModeObserver(this));
            this.chatContext.getViewModel(BottomMenuVModel.class).getSplitEvent().addObserver(splitEvent -> {
                // Only a true split event is reported, tagged with the current tab.
                if (splitEvent) {
                    CameraStatsReporter.statSplitEvent(this.chatContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue(), this.chatContext.getWindowConfig());
                }
            });
            // Uses whatever pageInfo holds at this point, which is null unless setPreviewState ran
            // earlier.
            CameraStatsReporter.statPageExposure(this.pageInfo, this.chatContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue(), this.chatContext.getWindowConfig());
            if (this.chatContext.getWindowConfig().isImageAnalysisMode()) {
                // In image-analysis mode, an analysis page show is also recorded, on create only.
                CameraStatsReporter.statAnalysisPageShow(this.chatContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue(), this.chatContext.getWindowConfig());
            }
        }
    }

    @Override
    public void onResume3() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            // Exposure is recorded on every resume, in addition to the one in onCreate2.
            CameraStatsReporter.statPageExposure(this.pageInfo, this.chatContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue(), this.chatContext.getWindowConfig());
        }
    }

    /**
     * Stop and pause do no reporting.
     */
    @Override
    public void onStop4() {
    }

    @Override
    public void onPause() {
    }

    public void setPreviewState(PageInfo pageInfo) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, pageInfo});
        } else {
            this.pageInfo = pageInfo;
        }
    }

    public HashMap<String, String> getTabParams() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (HashMap) iSurgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // Builds the stat parameter map from the current tab and the window config.
        return CameraStatParams.build((CameraSubTabID) chatContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue(), chatContext.getWindowConfig());
    }
}
