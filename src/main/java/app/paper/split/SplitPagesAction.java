/*
 * Runs the simplest column-split scenario. execute reads the import files and export directory,
 * prepares the editor, records the page source and moves runSteps to a background thread. runSteps
 * imports the files and queues a split start after 2 seconds, then a column split whose future
 * calls onSplitFinished to check the pages and complete a token. The handler awaits that token
 * before the export step, and start() runs the queue.
 */
package app.paper.split;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.data.PageDataStore;
import com.alrivik.feature.study.edit.result.test.DelayActionHandler;
import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;
import com.ucweb.common.util.thread.ThreadManager;

import app.exportflow.ExportTask;

import config.RequestConfig;

import importer.ImportContext;

import base.BaseSplitAction;

import executor.ExecutorHolder;

import app.exportmodel.ExportRequest;
import check.PageHelper;
import app.exportmodel.SplitOutcome;

import study.split.core.SplitStrategy;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class SplitPagesAction extends BaseSplitAction {

    /**
     * Written in execute and read in onSplitFinished for the page check's source type.
     */
    private RequestConfig.PageSource pageSource;
    private final EditStepPresenter.PresenterInfo info;

    public SplitPagesAction() {
        this.info = new EditStepPresenter.PresenterInfo("SPC1:多栏分割", "SPC1");
        EditStepPresenter.PresenterInfo presenterInfo = this.info;
        presenterInfo.description = "场景：所有图支持双栏，所有成功";
        String string = presenterInfo.description;
        String string2 = string + "1.导入图片，等待2s，开启分栏";
        presenterInfo.description = string2;
    }

    // Queues the test steps: import, start the split after 2s, wait for it, then export.
    public static void runSteps(SplitPagesAction action, String exportDir, EditStepPresenter.PresenterHandle handle, List files, UploadLogger splitter) {
        // For exportDir "/sdcard/out" and id "SPC1", output goes to "/sdcard/out/SPC1".
        String targetDir = exportDir + "/" + action.getInfo().id;
        handle.step("start process jpeg files:" + files.size());
        ImportContext importContext = new ImportContext();
        // The returned page list is not needed here, because no edit step depends on the page
        // count.
        splitter.importFiles(files, importContext);
        StartSplitTask startSplitTask = new StartSplitTask(handle, splitter, importContext);
        ExecutorService service = ThreadManager.getExecutorService();
        DelayActionHandler delayHandler = action.delayHandler;
        // The split start runs after a 2000 ms delay on the ThreadManager pool.
        delayHandler.post(startSplitTask, 2000L, service);
        // Gates the export step; only onSplitFinished completes it.
        DelayActionHandler.ActionToken token = new DelayActionHandler.ActionToken();
        delayHandler.post(() -> {
            PageDataStore store = action.documents.split(SplitStrategy.COLUMN, null);
            store.setListener(new SplitProgressListener(handle));
            // When the split future finishes, the listener runs onSplitFinished on the
            // ExecutorHolder executor.
            store.getFuture().addListener(() -> onSplitFinished(action, handle, token), ExecutorHolder.get());
        }, 0L, ThreadManager.getExecutorService());
        // Placed between the split posts and the export post, so the token separates them.
        delayHandler.await(token);
        delayHandler.post(() -> action.exportPages(importContext, targetDir, handle), 0L, ThreadManager.getExecutorService());
        delayHandler.start();
    }

    // Reports a failure when the split pages do not pass the check, then releases the waiting steps.
    public static void onSplitFinished(SplitPagesAction action, EditStepPresenter.PresenterHandle handle, DelayActionHandler.ActionToken token) {
        handle.step("分栏完成");
        List<PaperPageModelInternal> pages = action.documents.getModel().getPageGroup().getPages();
        PageHelper pageHelper = new PageHelper();
        pageHelper.setSourceType(action.pageSource.type);
        SplitOutcome outcome = pageHelper.check(pages);
        // A non-null outcome is reported as a failed run with its message. Null means the check
        // passed.
        if (outcome != null) {
            handle.complete(false, outcome.getMessage());
        }
        // The token is completed whether or not the check failed, so the export step is still
        // released.
        token.complete();
    }

    @Override
    public void execute(@NonNull EditStepPresenter.PresenterRequest presenterRequest, @NonNull EditStepPresenter.PresenterHandle handle) {
        List files = (List)presenterRequest.params.get("import_files");
        String targetDir = (String)presenterRequest.params.get("export_dir");
        this.prepare();
        EditResultConfig present = this.editor.resultConfig();
        final EditResultConfig present1 = present;
        present1.setVisible(true);
        present1.setUseCamera(true);
        // Kept on the instance for the page check and passed to the UploadLogger.
        RequestConfig.PageSource source = pageSource = present1.getScanRef().pageSource;
        UploadLogger splitter = new UploadLogger(documents, source);
        // Import and queueing run synchronously inside runSteps, so the work goes to a pool
        // thread.
        ThreadManager.execute(() -> runSteps(this, targetDir, handle, files, splitter));
    }

    @NonNull
    @Override
    public EditStepPresenter.PresenterInfo getInfo() {
        return this.info;
    }

    /**
     * Exports the documents for the shared import context into targetDir, reporting through
     * SplitCallback.
     */
    private void exportPages(ImportContext importContext, String targetDir, EditStepPresenter.PresenterHandle handle) {
        ExportRequest exportRequest = new ExportRequest();
        exportRequest.setContext(importContext);
        ExportTask exportTask = new ExportTask(documents, targetDir);
        SplitCallback splitCallback = new SplitCallback(this, handle);
        exportTask.export(exportRequest, splitCallback);
    }

}
