package com.alrivik.feature.cameraasset.document.mainpage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.cameraasset.document.data.DocTaskStatusResult;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePatchHandler;
import com.meltabex.homepage.HomeView;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * The document import part of the home page: it loads the user's import tasks from the server,
 * polls while some are still running, and shows the list of unfinished or failed tasks over the
 * home page when there are any after an import or upload.
 */
public class MainPageDocPresenter implements BookShelfFeedLoadCallback, MainPageDocContract, DocPresenter {
    static final String PATH_TASK_LIST = "/1/clouddrive/doc_import/task/list";
    /** How often running tasks are polled, in ms. */
    private static final long POLL_INTERVAL = 5000L;

    private WeakReference<HomeView> homeView;
    private DocInProgressListPresenter listPresenter;
    private DocInProgressContainerView listView;
    private DocTaskStatusResult lastResult;
    private volatile boolean paused;
    private final Runnable pollTask = this::refreshTaskStatus;

    public MainPageDocPresenter() {
    }

    public void bindView(HomeView view) {
        this.homeView = new WeakReference<>(view);
        paused = false;
        refresh();
    }

    public DocTaskStatusResult getLastResult() {
        return lastResult;
    }

    public void refresh() {
        paused = false;
        refreshTaskList();
        refreshTaskStatus();
    }

    public void onUserLoggedIn() {
        refresh();
    }

    public void refreshImport() {
        refresh();
    }

    /** After an upload: reloads the tasks and shows the list when some are unfinished or failed. */
    public void refreshUpload() {
        paused = false;
        loadTasks(result -> {
            deliver(result);
            if (result.hasUnfinishedOrFailed()) {
                showInProgressList(result.getData());
            }
            schedulePollIfRunning(result);
        });
    }

    /** Shows the list of unfinished or failed imports, if there are any. */
    public void checkImport() {
        loadTasks(result -> {
            deliver(result);
            if (result.hasUnfinishedOrFailed()) {
                showInProgressList(result.getData());
            }
        });
    }

    /** Reloads the tasks and hands them to the list on show. */
    public void refreshTaskList() {
        loadTasks(this::deliver);
    }

    /** Reloads the tasks and keeps polling while some are still running. */
    public void refreshTaskStatus() {
        ThreadManager.removeRunnable(pollTask);
        if (lastResult != null) {
            schedulePollIfRunning(lastResult);
        }
        loadTasks(result -> {
            deliver(result);
            schedulePollIfRunning(result);
        });
    }

    public void onPause() {
        paused = true;
        ThreadManager.removeRunnable(pollTask);
    }

    public void detachInProgressList(DocInProgressListPresenter presenter) {
        if (listPresenter == presenter) {
            listPresenter = null;
        }
    }

    public void hideInProgressList() {
        DocInProgressContainerView view = listView;
        listView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void showInProgressList(List<DocTaskStatusResult.Data> data) {
        if (listView != null && listPresenter != null) {
            listPresenter.onTaskListUpdated(data);
            return;
        }
        Activity activity = AppContextHolder.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        DocInProgressContainerView view = new DocInProgressContainerView(activity);
        DocInProgressListPresenter presenter = new DocInProgressListPresenter(this, view);
        view.setPresenter(presenter);
        ((ViewGroup) content).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView = view;
        listPresenter = presenter;
        presenter.bindList(data);
    }

    private void deliver(DocTaskStatusResult result) {
        lastResult = result;
        if (listPresenter != null && listView != null) {
            listPresenter.onTaskListUpdated(result.getData());
        }
    }

    private void schedulePollIfRunning(DocTaskStatusResult result) {
        ThreadManager.removeRunnable(pollTask);
        if (!paused && result.getRunningCount() > 0) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, pollTask, POLL_INTERVAL);
        }
    }

    private interface ResultHandler {
        void onResult(DocTaskStatusResult result);
    }

    /** Loads the task list off the main thread; the handler runs on the main thread. */
    private void loadTasks(ResultHandler handler) {
        ThreadManager.execute(() -> {
            JSONObject data = null;
            try {
                data = PlayResourcePatchHandler.post(CloudDriveHelper.getEnv().apiHost + PATH_TASK_LIST,
                        new JSONObject());
            } catch (Throwable ignored) {
            }
            if (data == null) {
                return;
            }
            final DocTaskStatusResult result = DocTaskStatusResult.fromJson(data);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> handler.onResult(result));
        });
    }
}
