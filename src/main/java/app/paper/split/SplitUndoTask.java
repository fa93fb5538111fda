/*
 * Runs a split-then-undo scenario: execute prepares the session config, builds an UploadLogger and
 * runs runSplit on a background thread. runSplit imports all paths and posts a split start delayed
 * by 2000 ms. It waits until a split pass finishes and its pages are checked, then posts an undo
 * step and an export to a directory named after the SPC2 code. All steps go to the shared
 * delayHandler and are started together at the end.
 */
package app.paper.split;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.result.domain.data.PageDataStore;
import com.alrivik.feature.study.edit.result.test.DelayActionHandler;
import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;
import com.ucweb.common.util.thread.ThreadManager;

import app.exportflow.ExportCallbacks;
import app.exportflow.ExportTask;

import config.RequestConfig;

import importer.ImportContext;

import splitbase.BaseSplitAction;

import executor.ExecutorHolder;

import app.exportmodel.ExportRequest;
import pagecheck.PageHelper;
import app.exportmodel.SplitOutcome;

import study.split.core.SplitStrategy;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * @description: 多栏分割完成后撤销分栏，再导出
 */
public class SplitUndoTask extends BaseSplitAction {
    /**
     * Read by onSplitFinished as the source value for the page check, so execute must set it
     * before runSplit is posted.
     */
    private RequestConfig.PageSource pageSource;

    private final EditStepPresenter.PresenterInfo info = new EditStepPresenter.PresenterInfo("SPC2:多栏分割&撤销", "SPC2");

    public SplitUndoTask() {
        info.description = "场景：所有图支持双栏，所有成功";
        info.description += "1.导入图片，等待2s，开启分栏";
        info.description += "2.分栏完成后，撤销分栏";
    }

    @Override
    public void execute(@NonNull EditStepPresenter.PresenterRequest request, @NonNull EditStepPresenter.PresenterHandle presenter) {
        // import_files and export_dir are taken from the request map with unchecked casts.
        List<String> paths = (List<String>) request.params.get("import_files");
        String exportFile = (String) request.params.get("export_dir");
        prepare();
        EditResultConfig domain = sessionHolder.getConfig();
        domain.setVisible(true);
        domain.setUseCamera(true);
        this.pageSource = domain.getScanRef().pageSource;
        UploadLogger pipeline = new UploadLogger(resultHost, pageSource);
        // execute returns at once; the posting and the waitFor call run on a ThreadManager thread.
        ThreadManager.post(() -> {
            runSplit(this, exportFile, presenter, paths, pipeline);
        });
    }

    static void runSplit(final SplitUndoTask split, final String fileName, final EditStepPresenter.PresenterHandle presenter, final List<String> paths, final UploadLogger pipeline) {
        // For export_dir "/out" this gives "/out/SPC2".
        String dirName = fileName + "/" + split.getInfo().code;
        presenter.log("start process jpeg files:" + paths.size());
        ImportContext localImageWraps = new ImportContext();
        // Unlike the append scenario, every path is imported at once, before the split is
        // scheduled.
        pipeline.importFiles(paths, localImageWraps);
        Runnable task = new StartSplitRunnable(presenter, pipeline, localImageWraps);
        ExecutorService taskExecutor = ThreadManager.getExecutor();
        DelayActionHandler handler = split.delayHandler;
        handler.post(task, 2000, taskExecutor);

        // Released only in onSplitFinished, which the split future's listener calls, so the undo
        // and export steps posted after waitFor are held until the split pass ends.
        DelayActionHandler.ActionToken token = new DelayActionHandler.ActionToken();
        handler.post(() -> {
            PageDataStore pageDataStore = split.resultHost.runStrategy(SplitStrategy.SPLIT, null);
            pageDataStore.setListener(new SplitProgressListenerThree(presenter));
            pageDataStore.getFuture().addListener(()-> {
                onSplitFinished(split, presenter, token);
            }, ExecutorHolder.get());
        }, 0, ThreadManager.getExecutor());
        handler.waitFor(token);

        // The undo step runs on the executor from ExecutorHolder, the same one that runs the split
        // future's listener; the other steps use the ThreadManager executor.
        handler.post(
                new UndoSplitTask2(presenter, pipeline, localImageWraps),
                0,
                ExecutorHolder.get()
        );

        // Export reports progress for each page and ends the run with the export's own result; no
        // completion flag is checked here.
        Runnable redoSplitTask = () -> {
            split.exportPages(localImageWraps, dirName, presenter);
        };
        handler.post(
                redoSplitTask,
                0,
                ThreadManager.getExecutor()
        );
        // start comes last, after every step has been posted.
        handler.start();
    }

    static void onSplitFinished(final SplitUndoTask split, final EditStepPresenter.PresenterHandle presenter, final DelayActionHandler.ActionToken token) {
        presenter.log("分栏完成");
        List<PaperPageModelInternal> resultPages = split.resultHost.getSession().getPageList().getPages();
        PageHelper pageHelper = new PageHelper();
        pageHelper.setSource(split.pageSource.value);
        SplitOutcome outcome = pageHelper.check(resultPages);
        // A non-null outcome means the split pages failed the check; failure is reported, but the
        // token is still released, so the sequence goes on to undo and export.
        if (null != outcome) {
            presenter.finish(false, outcome.getMessage());
        }
        token.release();
    }

    private void exportPages(final ImportContext localImageWraps, final String dirName, final EditStepPresenter.PresenterHandle presenter) {
        ExportRequest request = new ExportRequest();
        request.setImportContext(localImageWraps);
        ExportTask exportTask = new ExportTask(resultHost, dirName);
        exportTask.start(request, new ExportCallbacks.ProgressListener() {
            @Override
            public void onProgress(int current, int total, String extra, EditStepPresenter.PageResult result) {
                presenter.progress(current, total, extra, result);
            }

            @Override
            public void onFinish(boolean successAllSuccess, String sourceIndexRetry) {
                presenter.finish(successAllSuccess, sourceIndexRetry);
            }
        });
    }

    @Override
    @NonNull
    public EditStepPresenter.PresenterInfo getInfo() {
        return info;
    }
}
