/*
 * Runs a scripted multi-column scenario against the document editor. execute reads the import
 * files and export directory from the request, prepares the editor, records the page source and
 * moves runSteps to a background thread. runSteps imports the files and queues a delayed split
 * start, then a column split whose future calls onSplitFinished to check the pages and complete a
 * token. The handler awaits that token before the replace, remove, undo and export steps queued
 * after it, and start() runs the queue.
 */
package app.paper.split;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.PaperResultPage;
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

public class MultiPageEditAction extends BaseSplitAction {

    /**
     * Set in execute and read in onSplitFinished to tell the page check the source type, so
     * execute must run before any split finishes.
     */
    private RequestConfig.PageSource pageSource;
    /**
     * Built once in the constructor: display name, id, and a description made of scenario text
     * followed by the five numbered steps, appended in order.
     */
    private final EditStepPresenter.PresenterInfo info;

    public MultiPageEditAction() {
        this.info = new EditStepPresenter.PresenterInfo("SPC4:多栏分割&删除", "SPC4");
        EditStepPresenter.PresenterInfo presenterInfo = this.info;
        presenterInfo.description = "场景：所有图支持双栏，删除或替换部分图，撤销分栏";
        String string = presenterInfo.description;
        String string2 = string + "1.导入图片，开启分栏";
        presenterInfo.description = string2;
        String string3 = presenterInfo.description;
        String string4 = string3 + "2.删除部分多栏图";
        presenterInfo.description = string4;
        String string5 = presenterInfo.description;
        String string6 = string5 + "3.替换部分多栏图";
        presenterInfo.description = string6;
        String string7 = presenterInfo.description;
        String string8 = string7 + "4.撤销多栏";
        presenterInfo.description = string8;
        String string9 = presenterInfo.description;
        String string10 = string9 + "5.开启多栏";
        presenterInfo.description = string10;
    }

    // Queues the test steps: import, split, replace and remove pages, undo the split, then export.
    public static void runSteps(MultiPageEditAction action, String exportDir, EditStepPresenter.PresenterHandle handle, List files, UploadLogger splitter) {
        // For exportDir "/sdcard/out" and id "SPC4", output goes to "/sdcard/out/SPC4".
        String targetDir = exportDir + "/" + action.getInfo().id;
        handle.step("start process jpeg files:" + files.size());
        ImportContext importContext = new ImportContext();
        // The import runs synchronously on this background thread before anything is queued. Its
        // returned page list decides which edit steps get queued below.
        List<PaperResultPage> pages = splitter.importFiles(files, importContext);
        FirstSplitTask firstSplitTask = new FirstSplitTask(handle, splitter, importContext);
        ExecutorService service = ThreadManager.getExecutorService();
        DelayActionHandler delayHandler = action.delayHandler;
        // The first split task runs after a 2000 ms delay on the ThreadManager pool.
        delayHandler.post(firstSplitTask, 2000L, service);
        // This token gates the edit steps; onSplitFinished is the only place that completes it.
        DelayActionHandler.ActionToken token = new DelayActionHandler.ActionToken();
        delayHandler.post(() -> {
            // Column strategy; null is passed as the second argument as given.
            PageDataStore store = action.documents.split(SplitStrategy.COLUMN, null);
            store.setListener(new SplitProgressListenerTwo(handle));
            // Once the split future finishes, onSplitFinished runs on the ExecutorHolder executor
            // with the same handle and token.
            store.getFuture().addListener(() -> onSplitFinished(action, handle, token), ExecutorHolder.get());
        }, 0L, ThreadManager.getExecutorService());
        // Sits between the split posts and the edit posts; the token it waits on is completed only
        // by onSplitFinished.
        delayHandler.await(token);
        // ReplaceFirstPageTask reads index 0, so it is queued only when at least one page was
        // imported.
        if (!pages.isEmpty()) {
            delayHandler.post(new ReplaceFirstPageTask(handle, splitter, importContext, pages, files), 0L, ExecutorHolder.get());
        }
        // Queued only for more than four imported pages: 5 pages queue it, 4 do not.
        if (pages.size() > 4) {
            delayHandler.post(new RemoveHeadPagesTask(handle, splitter, importContext), 0L, ExecutorHolder.get());
        }
        // Undo and export are queued whatever the page count, so each run ends with an export.
        delayHandler.post(new UndoSplitTask(handle, splitter, importContext), 0L, ExecutorHolder.get());
        delayHandler.post(() -> action.exportPages(importContext, targetDir, handle), 0L, ThreadManager.getExecutorService());
        // Posted steps wait here; nothing in the queue runs until start().
        delayHandler.start();
    }

    // Reports a failure when the split pages do not pass the check, then releases the waiting steps.
    public static void onSplitFinished(MultiPageEditAction action, EditStepPresenter.PresenterHandle handle, DelayActionHandler.ActionToken token) {
        handle.step("分栏完成");
        List<PaperPageModelInternal> pages = action.documents.getModel().getPageGroup().getPages();
        PageHelper pageHelper = new PageHelper();
        pageHelper.setSourceType(action.pageSource.type);
        SplitOutcome outcome = pageHelper.check(pages);
        // A null outcome means the check passed, so nothing is reported here and the final result
        // comes from the export callback.
        if (outcome != null) {
            handle.complete(false, outcome.getMessage());
        }
        // The token is completed on both paths; without it the await would keep the edit and
        // export steps waiting.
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
        // Stored on the instance for onSplitFinished, and also given to the UploadLogger that
        // drives every step.
        RequestConfig.PageSource source = pageSource = present1.getScanRef().pageSource;
        UploadLogger splitter = new UploadLogger(documents, source);
        // runSteps imports and queues synchronously, so it runs on a pool thread rather than the
        // caller's.
        ThreadManager.execute(() -> runSteps(this, targetDir, handle, files, splitter));
    }

    @NonNull
    @Override
    public EditStepPresenter.PresenterInfo getInfo() {
        return this.info;
    }

    /**
     * Builds an export request on the shared import context and exports the documents to
     * targetDir. Progress and the final result go to the presenter through MultiPageCallback.
     */
    private void exportPages(ImportContext importContext, String targetDir, EditStepPresenter.PresenterHandle handle) {
        ExportRequest exportRequest = new ExportRequest();
        exportRequest.setContext(importContext);
        ExportTask exportTask = new ExportTask(documents, targetDir);
        MultiPageCallback multiPageCallback = new MultiPageCallback(this, handle);
        exportTask.export(exportRequest, multiPageCallback);
    }
}
