/*
 * Queues background processing tasks for paper pages that have not been uploaded yet, once page
 * loading has finished. scheduleCollect checks CMS switches and night mode, then attaches an
 * ExportListRunnable to the loading future on a shared executor. collectPages builds one
 * PaperNodeTask for each eligible page and adds it to a task manager that allows one task at a
 * time. cancel sets the running flag, which stops later scheduling and collection, but only when
 * the single-task CMS switch is on.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.result.CyleRioObserverHelper;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;

import executor.ExecutorHolder;
import app.paper.edit.PaperPageDelegate;
import app.paper.edit.PaperPageHost;

import java.util.List;

@Deprecated
public class PaperCollectImageManager {
    /**
     * Read from CMS once in the constructor, with "1" as the default when the key is absent.
     */
    private boolean singleTask = false;

    private final PaperTaskManager<PaperPageHost> taskManager;
    @NonNull
    private final CyleRioContext editContext;
    /**
     * Only cancel sets this flag. Once it is true, scheduleCollect returns at once and
     * collectPages skips every page.
     */
    private boolean running = false;

    public PaperCollectImageManager(@NonNull CyleRioContext editContext) {
        this.editContext = editContext;
        singleTask = "1".equals(CMSService.getInstance().getParamConfig("cd_doc_use_single_task", "1"));
        taskManager = new PaperTaskManager.TaskManagerBuilder<PaperPageHost>()
                .setMaxTaskCount(1)
                .setSessionId(editContext.getSessionId())
                .build();
    }

    public static void collectPages(PaperCollectImageManager manager, List list) {
        for (PaperResultPage page : (List<PaperResultPage>) list) {
            if (page instanceof PaperPageModelInternal) {
                PaperPageDelegate pageHost = new PaperPageDelegate((PaperPageModelInternal) page);
                // Pages without a model, or already uploaded, are skipped; after cancel, every
                // page is skipped.
                if (manager.running || pageHost.getPageModel() == null || pageHost.getPageModel().isUploaded()) {
                    continue;
                }
                PaperNodeTask task = new PaperNodeTask(CyleRioObserverHelper.createPageNameProcess(pageHost)).setTag("stat").setPriority(-10L)
                        .setBizId(manager.editContext.getBizId()).setBackground(true);
                // The listener receives the task and the page host, so an interrupted run can be
                // reported with that page's origin path.
                task.addListener(new PaperNodeTaskCallback(manager, task, pageHost));
                manager.taskManager.addTask(pageHost, task);
            }
        }
    }

    /**
     * 页面加载完成后收集图片数据
     */
    public void scheduleCollect(final List<PaperResultPage> pageList,
                                com.google.common.util.concurrent.ListenableFuture<Boolean> loadingFuture) {
        if (!isEnable()) {
            return;
        }
        if (running) {
            return;
        }
        loadingFuture.addListener(new ExportListRunnable(this, pageList),
                ExecutorHolder.getExecutor());
    }

    private boolean isEnable() {
        boolean forceUploadPrivacy = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig(
                "force_privacy_upload", "0"));
        // Collection is enabled only when the collect switch is "1". In night mode,
        // force_privacy_upload must also be "1"; for example, night mode with force left at "0"
        // disables collection.
        return !(editContext.isNightMode() && !forceUploadPrivacy) && "1".equals(
                CMSService.getInstance().getParamConfig("cd_enable_paper_collect_image", "1"));
    }


    public void cancel() {
        if (!singleTask) {
            return;
        }
        // Running is set before the queue is cancelled, so collectPages and scheduleCollect queue
        // nothing new afterwards.
        running = true;
        taskManager.cancelAll();
    }

}
