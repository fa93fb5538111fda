/*
 * Builds one PaperTaskManager for DocumentItem tasks only when it is first needed, and submits
 * wrapped node tasks to it. The CPU and IO thread counts come from the core count, the device
 * class, a remote CMS setting and a high-quality flag. The manager is created on the first submit,
 * so the high-quality check that runs before each submit affects sizing only up to that point.
 * Pause state is kept even before a manager exists, while message, cancel and shutdown calls do
 * nothing until then.
 */
package app.paper.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.task.DefaultTaskCallback;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.TaskDebugLogger;
import com.alrivik.feature.study.edit.task.TaskDebugObserver;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import app.device.CpuCoreCounter;
import app.result2.DocumentItem;
import app.task.ConcurrencyConfig;
import util.StringUtils2;

/**
 * 文档编辑结果调度管理器
 */
public class PaperTaskScheduler implements PaperTaskMarker {

    private final String tag;
    private int cpuConcurrency;
    private int ioConcurrency;
    /**
     * Static, so all schedulers share it, and it holds whatever value the most recently built
     * manager computed.
     */
    private static int maxConcurrency;

    /**
     * Read only when the manager is built; checkHighQuality can set it true but never resets it.
     */
    private boolean highQuality = false;
    /**
     * Remembers pause or resume calls made before the manager exists, so ensureTaskManager can
     * apply them.
     */
    private boolean paused = false;

    public PaperTaskScheduler(String taskTag) {
        tag = taskTag;
    }

    @Nullable
    protected PaperTaskManager<DocumentItem> taskManager;

    @NonNull
    private PaperTaskManager<DocumentItem> ensureTaskManager(){
        if (taskManager != null) {
            return taskManager;
        }

        // 查找适合的线程个数
        int hqIoConcurrency = 4;
        // Devices with three or fewer cores take both limits from ConcurrencyConfig. Larger
        // high-end devices use 3 CPU and 6 IO threads, and other larger devices use 2 and 4.
        if (CpuCoreCounter.getCoreCount() <= 3){
            cpuConcurrency = ConcurrencyConfig.getCpuConcurrency();
            ioConcurrency = ConcurrencyConfig.getIoConcurrency();
        } else {
            if (SystemUtil.isHighEndDevice()){
                cpuConcurrency = 3;
                ioConcurrency = NetworkUtil.isWifi() ? 6 : 6;
            } else {
                cpuConcurrency = 2;
                ioConcurrency = 4;
            }
        }

        //由cms去控制并发的个数
        String configValue = CMSService.getInstance().getParamConfig("cd_scan_doc_concurrent_number",null);
        // A CMS value needs at least four semicolon-separated fields: CPU threads, IO threads on
        // Wi-Fi, IO threads otherwise, and the high-quality IO cap. For example, "4;8;5;3" on
        // Wi-Fi gives cpu 4, io 8 and a cap of 3. With fewer fields the device-based values stand.
        if(!TextUtils.isEmpty(configValue)){
            String [] split = configValue.split(";");
            if (split != null && split.length >= 4) {
                cpuConcurrency = StringUtils2.parseInt(split[0],3);
                int hIoConcurrency  = StringUtils2.parseInt(split[1],6);
                int lIoConcurrency = StringUtils2.parseInt(split[2],6);
                hqIoConcurrency = StringUtils2.parseInt(split[3],4);
                ioConcurrency = NetworkUtil.isWifi() ? hIoConcurrency : lIoConcurrency;
            }
        }
        // High-quality mode caps IO at hqIoConcurrency, which is 4 unless CMS sets it; for
        // example, io 6 becomes 4.
        if (highQuality) {
            ioConcurrency = Math.min(hqIoConcurrency,ioConcurrency);
        }
        // The overall limit is the larger of the two pools; for example, cpu 3 and io 6 give 6.
        maxConcurrency = Math.max(cpuConcurrency,ioConcurrency);

        // The debug logger and observer are built only in dev releases; otherwise null is passed
        // to addCallback.
        this.taskManager = new PaperTaskManager.PaperTaskBuilder<DocumentItem>()
                .setMaxConcurrency(maxConcurrency)
                .setTag(tag)
                .setCpuConcurrency(cpuConcurrency)
                .addExecutor("request_io", ioConcurrency, new PaperTaskManager.NamedThreadFactory())
                .addCallback(new DefaultTaskCallback())
                .addCallback(ReleaseConfig.isDevRelease() ? new TaskDebugLogger() : null)
                .addCallback(ReleaseConfig.isDevRelease() ? new TaskDebugObserver() : null)
                .build();
        // Init runs first, then the remembered pause state is applied before any task is
        // submitted.
        taskManager.init();
        if (paused) {
            taskManager.pause();
        } else {
            taskManager.resume();
        }
        return taskManager;
    }

    private void checkHighQuality(PaperPageModelInternal model) {
        // Only a HIGH_QUALITY capture page with id "shoot" can change the flag, and only when
        // EditResultManager is available.
        if (model.getCaptureMode() == CAPTURE_MODE.HIGH_QUALITY && "shoot".equals(model.getId())){
            if (EditResultManager.isAvailable()){
                highQuality = EditResultManager.isHighQuality();
            }
        }
    }

    public void shutdown() {
        if (taskManager != null) {
            taskManager.stop();
            // taskManager keeps its reference afterwards, so ensureTaskManager returns this same
            // manager on any later submit.
            taskManager.release();
        }
    }

    public void submitBatch(@NonNull DocumentItem model, @NonNull List<PaperNodeTaskApi> tasks) {
        if (model instanceof PaperPageModelInternal) {
            checkHighQuality((PaperPageModelInternal) model);
        }
        ArrayList<PaperNodeTask> list = new ArrayList<>(tasks.size());
        // Every task must be a PaperNodeTaskAdapter, or the cast throws ClassCastException.
        for (PaperNodeTaskApi paperNodeTaskApi : tasks) {
            list.add(((PaperNodeTaskAdapter) paperNodeTaskApi).getNodeTask());
        }
        // All tasks are unwrapped before the manager is built, so a wrongly typed task fails
        // before any task of the batch is submitted.
        PaperTaskManager<DocumentItem> manager = ensureTaskManager();
        for (PaperNodeTask nodeTask : list) {
            // Each task is submitted under the same model, which is the value cancelTask passes to
            // cancel.
            manager.submit(model, nodeTask);
        }
    }

    public void submitTask(@NonNull DocumentItem model, @NonNull PaperNodeTaskApi task) {
        if (model instanceof PaperPageModelInternal) {
            checkHighQuality((PaperPageModelInternal) model);
        }
        // The manager is built before the cast is evaluated, so a task that is not a
        // PaperNodeTaskAdapter throws ClassCastException only after the manager exists.
        ensureTaskManager().submit(model, ((PaperNodeTaskAdapter)task).getNodeTask());
    }

    public void setMessage(String msg) {
        if (taskManager != null) {
            // Messages sent before the manager exists are dropped.
            taskManager.getTracker().setMessage(msg);
        }
    }

    public void pause() {
        if (taskManager != null) {
            taskManager.pause();
        }
        paused = true;
    }

    public void resume() {
        if (taskManager != null) {
            taskManager.resume();
        }
        paused = false;
    }

    public void cancelAll() {
        if (taskManager != null) {
            taskManager.cancelAll();
        }
    }

    public void cancelTask(@NonNull DocumentItem model) {
        if (taskManager != null) {
            taskManager.cancel(model);
        }
    }
}
