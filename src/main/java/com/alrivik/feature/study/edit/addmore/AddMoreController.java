/*
 * Opens the study camera window so the user can capture more pages for an edit task, starting at a
 * given page index. Each start method wraps the caller's task in a weak forwarding callback and
 * records it in currentTask until that wrapper's finish runs. It then hands the wrapper, the
 * remaining page count, the index and the mode to openCameraWindow, which builds the window config
 * and posts it on the message bus. Entries added with putParam stay in the shared params map and
 * are copied into every later window config.
 */
package com.alrivik.feature.study.edit.addmore;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.ConfigViewAction;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.edit.task.main.TakePicContinuesMode;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;
import java.util.Map;

import cameraparams.CameraParamKeysHolder;
import camera.tab.CameraTabRegistry;
import messaging.MessageBus;

public class AddMoreController implements TakeMoreController {

    /**
     * Task of the capture in progress; set whenever a callback is wrapped and cleared when that
     * wrapper's finish runs.
     */
    protected EditTaskCallback currentTask;

    protected final CameraSubTabID tabId;

    /**
     * Upper bound on pages for a task; the count still allowed is this value minus the starting
     * index.
     */
    protected final int maxPicNum;

    /**
     * Extra window entries kept across calls; each one is merged into every camera window opened
     * afterwards.
     */
    protected final Map<String, Object> params = new HashMap<>();

    public AddMoreController(@NonNull CameraSubTabID tabId, int maxPicNum) {
        this.tabId = tabId;
        this.maxPicNum = maxPicNum;
    }

    @Override
    public void startTakeMore(@NonNull EditTaskCallback task, boolean forceSingle) {
        // No window is opened here; the task is finished at once.
        task.finish();
    }

    @Override
    public void startTakeMoreAt(String sourceTag, int index, @NonNull EditTaskCallback task, boolean forceSingle) {
        // Pages left to capture, for example maxPicNum 9 and index 3 give 6.
        int remaining = maxPicNum - index;
        WeakTaskCallback taskCallback = wrapTaskCallback(task);
        // Opens in continuous mode without keeping orientation.
        openCameraWindow(false, sourceTag, index, remaining, taskCallback, false);
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    protected WeakTaskCallback wrapTaskCallback(EditTaskCallback task) {
        // Stores the raw task as current and returns a weak wrapper whose finish forwards first
        // and then clears currentTask.
        this.currentTask = task;
        return new WeakTaskCallback(task) {
            @Override
            public void finish() {
                super.finish();
                currentTask = null;
            }
        };
    }

    @Override
    public void destroy() {

    }

    protected void openCameraWindow(boolean forceSingle, String sourceTag, int index,  int maxPicNum, @NonNull EditTaskCallback task, boolean keepOrientation) {
        // Limits the camera to one tab built from tabId and tags the session as add-more;
        // keepOrientation is passed as the add-more flag.
        StudyCameraWindowConfig.StudyCameraWindowConfigBuilder cameraConfigBuilder = new StudyCameraWindowConfig.StudyCameraWindowConfigBuilder()
                .set(CameraParamKeysHolder.MODE, "default")
                .set(CameraParamKeysHolder.ADD_MORE_FLAG, keepOrientation)
                .set(CameraParamKeysHolder.TAB_PAIR, new Pair<>(tabId.getTab(), tabId.getSubTab()))
                .set(StudyCameraWindowConfig.qcMode, "add_more")
                .withTabConfig(new CameraTabConfig.Builder()
                        .setTabs(CameraTabRegistry.createSingleTab(tabId.getTab(), tabId.getUniqueTabId()))
                        .build());
        // Hides the switch control in the window.
        StudyWindowParams windowParams = new StudyWindowParams.StudyWindowParamsBuilder()
                .set(StudyWindowParams.KEY_SHOW_SWITCH, Boolean.FALSE)
                .build();
        StudyWindowController.WindowConfigBuilder windowBuilder = new StudyWindowController.WindowConfigBuilder(cameraConfigBuilder.build(),
                windowParams);

        ConfigViewAction moreConfig = new ConfigViewAction(sourceTag, index);
        // maxPicNum here is the remaining count passed in, which shadows the field.
        windowBuilder.put("key_take_pic_max_num", maxPicNum);
        windowBuilder.put("key_more_pic_params", moreConfig);
        windowBuilder.put("key_take_pic_listener", task);
        windowBuilder.put("key_continues_mode", forceSingle ? TakePicContinuesMode.FORCE_SINGLE : TakePicContinuesMode.FORCE_CONTINUES);
        // Merged last, so a params entry with the same key replaces any value set above.
        windowBuilder.putAll(params);
        MessageBus.getInstance().send(
                MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW,
                0,
                0,
                windowBuilder);
    }

    public void startCapture(String sourceTag, int index, @NonNull EditTaskCallback task, boolean forceSingle, boolean keepOrientation) {
        // Same path as startTakeMoreAt, but it passes on the caller's forceSingle and
        // keepOrientation.
        openCameraWindow(forceSingle, sourceTag, index, maxPicNum - index, wrapTaskCallback(task), keepOrientation);
    }
}
