/*
 * Runs a split-then-append scenario: execute prepares the session config, builds an UploadLogger
 * and hands runAppend to a background thread. runAppend imports the first half of the paths and
 * posts a delayed split start. It waits for a split pass to finish and be checked, then posts
 * tasks that add the remaining paths, waits for a second split pass, and finally exports. Steps
 * are posted to the shared delayHandler and started together at the end. A one-element boolean
 * array carries the second pass's completion into the export callback, which fails the run if
 * export finishes first.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * @description: 点击分割，分割完成后再追加一批
 */
public class SplitAppendTask extends BaseSplitAction {
    /**
     * Set in execute and read by onAppendFinished as the source value for the page check.
     */
    private RequestConfig.PageSource pageSource;

    /**
     * Returned by getInfo; its code, SPC5, also names the export subdirectory.
     */
    private final EditStepPresenter.PresenterInfo info = new EditStepPresenter.PresenterInfo("SPC5:多栏分割继续添加", "SPC5");

    public SplitAppendTask() {
        info.description = "场景：所有图支持双栏，所有成功";
        info.description += "1.导入50%图片，等待2s，开启分栏";
        info.description += "2.分栏完成后，继续添加后50%数量的图";
    }

    @Override
    public void execute(@NonNull EditStepPresenter.PresenterRequest request, @NonNull EditStepPresenter.PresenterHandle presenter) {
        // Both parameters are read by key from the request map with unchecked casts: import_files
        // is the list of image paths and export_dir the base output directory.
        List<String> paths = (List<String>) request.params.get("import_files");
        String exportFile = (String) request.params.get("export_dir");
        prepare();
        EditResultConfig domain = sessionHolder.getConfig();
        domain.setVisible(true);
        domain.setUseCamera(true);
        this.pageSource = domain.getScanRef().pageSource;
        UploadLogger pipeline = new UploadLogger(resultHost, pageSource);

        // execute returns at once; the whole sequence, including the waitFor calls, runs on a
        // thread from ThreadManager.
        ThreadManager.post(() -> {
            runAppend(this, exportFile, presenter, paths, pipeline, domain);
        });
    }

    static void runAppend(final SplitAppendTask split, final String fileName, final EditStepPresenter.PresenterHandle presenter, final List<String> paths, final UploadLogger pipeline, final EditResultConfig domain) {
        // For export_dir "/out" this gives "/out/SPC5".
        String dirName = fileName + "/" + split.getInfo().code;
        ImportContext localImageWraps = new ImportContext();

        presenter.log("start process jpeg files:" + paths.size());
        // Half, rounded up: 5 paths give ceil(2.5) = 3, so the first import takes indices 0 to 2
        // and the append takes 3 and 4; a single path gives 1 and leaves nothing to append.
        final int seed = (int) Math.ceil(paths.size() / 2f);
        // subList returns views backed by paths, so paths must not be structurally changed while
        // these views are in use.
        final List<String> initials = paths.subList(0, seed);
        final List<String> remaining = paths.subList(seed, paths.size());
        presenter.log("首次导入" + initials.size() + "张图");
        pipeline.importFiles(initials, localImageWraps);

        Runnable task = new StartSplitWithDomainTask(presenter, domain, pipeline, localImageWraps);
        ExecutorService taskExecutor = ThreadManager.getExecutor();
        DelayActionHandler handler = split.delayHandler;
        // The split start is posted with a 2000 ms delay, matching the two-second wait after the
        // first import in the scenario.
        handler.post(task, 2000, taskExecutor);

        // Released only in onAppendFinished, so the waitFor below holds later steps until the
        // first split pass has finished and been checked.
        DelayActionHandler.ActionToken token = new DelayActionHandler.ActionToken();
        handler.post(() -> {
            // runStrategy returns a store whose listener receives page-size progress and whose
            // future completes when the pass ends.
            PageDataStore pageDataStore = split.resultHost.runStrategy(SplitStrategy.SPLIT, null);
            pageDataStore.setListener(new SplitProgressListener2(presenter));
            pageDataStore.getFuture().addListener(()-> {
                onAppendFinished(split, presenter, token);
            }, ExecutorHolder.get());
        }, 0, ThreadManager.getExecutor());
        handler.waitFor(token);

        // With one path or none, remaining is empty and the append steps are skipped, going
        // straight to the second split pass.
        if (!remaining.isEmpty()) {
            // The same list goes to both the add task and the continue task.
            List appended = new ArrayList<>();
            Runnable appendTask = new AddMorePagesTask(presenter, remaining, domain, appended, pipeline, localImageWraps);
            handler.post(appendTask, 0, ThreadManager.getExecutor());
            handler.post(new ContinueAddTask(presenter, pipeline, localImageWraps, appended), 0, ThreadManager.getExecutor());
        }

        DelayActionHandler.ActionToken doneToken = new DelayActionHandler.ActionToken();
        // A one-element array lets the same mutable flag be handed to the completion task and read
        // later from the export callback.
        boolean[] done = new boolean[1];
        handler.post(() -> {
            PageDataStore pageDataStore = split.resultHost.runStrategy(SplitStrategy.SPLIT, null);
            pageDataStore.setListener(new UndoProgressListener(presenter));
            pageDataStore.getFuture().addListener(new ContinueAddCompleteTask(presenter, done, doneToken), ExecutorHolder.get());
        }, 0, ThreadManager.getExecutor());
        // Export is posted only after this wait, so it follows the second pass.
        handler.waitFor(doneToken);

        Runnable appendSplitTask = () -> {
            split.exportPages(localImageWraps, dirName, presenter, done);
        };
        handler.post(
                appendSplitTask,
                0,
                ThreadManager.getExecutor()
        );
        // Every step above is only posted; start is called after the full sequence is registered.
        handler.start();
    }

    static void onAppendFinished(final SplitAppendTask split, final EditStepPresenter.PresenterHandle presenter, final DelayActionHandler.ActionToken token) {
        presenter.log("分栏完成");
        List<PaperPageModelInternal> resultPages = split.resultHost.getSession().getPageList().getPages();
        PageHelper pageHelper = new PageHelper();
        pageHelper.setSource(split.pageSource.value);
        SplitOutcome outcome = pageHelper.check(resultPages);
        // A failing check reports failure but does not stop the sequence: the token is still
        // released, so the later steps proceed.
        if (null != outcome) {
            presenter.finish(false, outcome.getMessage());
        }
        token.release();
    }

    private void exportPages(final ImportContext localImageWraps, final String dirName, final EditStepPresenter.PresenterHandle presenter, boolean[] splitPageDone) {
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
                // If the flag is unset when export ends, the run fails with a message saying the
                // split task had not finished before export completed, whatever the export result.
                if (!splitPageDone[0]) {
                    presenter.finish(false, "导出完成之前分栏任务没有完成");
                    return;
                }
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
