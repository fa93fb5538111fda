package com.alrivik.feature.study.main.gengalcontainer;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.main.TakePicTaskLoader;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.BaseCameraResultPresenter;
import com.alrivik.feature.study.main.standard.CaptureTaskParams;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import app.result2.ProcessListener;
import ui.study.result.ResultViewModel;

/**
 * Presenter of the general container tab's result page. The captured pictures are still being
 * straightened by their tasks (GenealContainerTask) when the page opens: the page shows its
 * loading overlay until every task of the shown pictures has ended. Then the view model's text
 * state carries the path of the first picture's result image (the window shows it) and its
 * enabled state says whether the pictures came through.
 */
public class GenealContainerResultPresenter extends BaseCameraResultPresenter<CaptureTaskParams, ResultViewModel> {

    private int pendingCount;
    private boolean allSucceeded = true;

    public GenealContainerResultPresenter(@NonNull WindowManager2 windowManager, @NonNull CaptureTaskParams params,
                                          @NonNull ResultViewModel viewModel) {
        super(windowManager, params, viewModel);
        if (params.getSubTab() != null) {
            viewModel.getTitleText().setValue(params.getSubTab().getShowName());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<PaperNodeTask> running = findRunningTasks();
        if (running.isEmpty()) {
            publishResult();
            return;
        }
        pendingCount = running.size();
        viewModel.getLoadingVisible().setValue(true);
        for (PaperNodeTask task : running) {
            task.addListener(new TaskEndListener(this));
        }
    }

    /** The unfinished tasks of the pictures this page shows. */
    @SuppressWarnings("unchecked")
    private List<PaperNodeTask> findRunningTasks() {
        List<PaperNodeTask> running = new ArrayList<>();
        TakePicTaskLoader<StandardImageInfo> loader = resultData.getTask();
        List<StandardImageInfo> items = resultData.getItems();
        if (loader == null || items == null) {
            return running;
        }
        for (Pair<StandardImageInfo, PaperNodeTask> pending : loader.getPendingTasks()) {
            if (pending != null && pending.second != null && items.contains(pending.first)
                    && !pending.second.isFinished()) {
                running.add(pending.second);
            }
        }
        return running;
    }

    /** A task of a shown picture has ended; the last one publishes the result on the main thread. */
    static void onTaskEnd(GenealContainerResultPresenter presenter, boolean success) {
        ThreadManager.post(2, () -> {
            if (!success) {
                presenter.allSucceeded = false;
            }
            presenter.pendingCount--;
            if (presenter.pendingCount <= 0) {
                presenter.viewModel.getLoadingVisible().setValue(false);
                presenter.publishResult();
            }
        });
    }

    private void publishResult() {
        StandardImageInfo first = getFirstItem();
        String path = first != null ? resultPathOf(first) : null;
        viewModel.getTextState().setValue(path);
        viewModel.getEnabledState().setValue(allSucceeded && !TextUtils.isEmpty(path));
    }

    /** The picture's best image: its enhanced result, else its crop, its preview or its source. */
    @Nullable
    static String resultPathOf(@NonNull StandardImageInfo info) {
        String[] candidates = {info.getEnhancePath(), info.getCropPath(), info.getPreviewPath(), info.getSourcePath()};
        for (String candidate : candidates) {
            if (!TextUtils.isEmpty(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /** Hears the end of one picture's task. */
    static final class TaskEndListener implements ProcessListener {
        private final GenealContainerResultPresenter presenter;

        TaskEndListener(GenealContainerResultPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onProcessFinished(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
            onTaskEnd(presenter, success);
        }
    }
}
