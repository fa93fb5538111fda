/*
 * Handles the combined result of the batch sent by OperationManager.loadOperations. It first frees
 * the manager for the next load and stores the result's success flag. It then reports the notice
 * outcome through the manager's shared monitor, either as the act ids or as an error status. When
 * the tag-like request was part of the batch and came back as UPDATE, it queues a preference
 * dialog. Finally it notifies the more-page, search and reading-center services in a fixed order.
 */
package com.alrivik.feature.readingcenter.operate;

import app.operation.FlowResult;
import app.operation.ResultListener;

import com.google.gson.Gson;
import com.norveza.platform.operation.core.OperaException;
import com.norveza.platform.operation.core.StateResult;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.readingcenter.operate.dialog.CommonDialogData;
import com.alrivik.feature.readingcenter.ReadingCenterRefreshListener;
import com.alrivik.feature.readingcenter.operate.dialog.DorriTiaDialogManager;
import com.alrivik.feature.readingcenter.operate.dialog.UserPreferenceDialog;

import service.ServiceManager;

import app.monitor.PerformanceMonitor;

import popup.AddMorePageData;

import app.search3.SearchPageView;

import stat.ZenroBexEvent;

import java.util.ArrayList;
import java.util.HashMap;

import locator.ServiceLocator;

public final class OperationResultCallback implements ResultListener {

    public final OperationManager loadTask;
    public final boolean firstShowTagLike;

    public OperationResultCallback(OperationManager loadTask, boolean firstShowTagLike) {
        this.loadTask = loadTask;
        this.firstShowTagLike = firstShowTagLike;
    }

    @Override
    public final void onResult(Object resultObject) {
        // Assumes the workflow passes a FlowResult; any other object throws ClassCastException
        // here.
        FlowResult result = (FlowResult) resultObject;
        OperationManager task = this.loadTask;
        // Cleared first, before the reporting and notifications below, so a new loadOperations can
        // start once this result arrives.
        OperationManager.setRequesting(task, false);
        OperationManager.setFromLocal(task, result.isSuccess());
        ServiceLocator.get(AddMorePageData.class).update("");
        StateResult<?> dialogResult = result.getResult(OperationManager.noticeKey);
        // A null result takes the else branch, just like an empty list.
        ArrayList<CommonDialogData> dialogs = (ArrayList<CommonDialogData>) dialogResult.getResult();
        if (dialogs != null && !dialogs.isEmpty()) {
            StringBuilder actBuilder = new StringBuilder();
            for (CommonDialogData dialog : dialogs) {
                if (dialog != null) {
                    actBuilder.append(dialog.getId()).append(",");
                }
            }
            if (actBuilder.length() > 0) {
                // Drops the trailing comma: ids 5 and 9 build "5,9," and become "5,9". If every
                // entry is null, the builder stays empty and no status is set in this call.
                String act_id = actBuilder.substring(0, actBuilder.length() - 1);
                HashMap<String, String> params = new HashMap<>();
                params.put("act_id", act_id);
                StatAgent.onEvent(19999, ZenroBexEvent.NOTICE_RESULT, params);
                PerformanceMonitor monitor = OperationManager.getResultReporter(task);
                monitor.addParam("result", new Gson().toJson(dialogs));
                monitor.addParam("act_id", act_id);
                monitor.setStatusCode(200);
            }
        } else {
            // An empty or missing notice list takes its status from the cause's HTTP result if
            // there is one, otherwise -1, even when no error is attached.
            OperaException error = dialogResult.getCauseBy();
            if (error != null && error.getHttpResult() != null) {
                OperationManager.getResultReporter(task).setResultStatus(error.getHttpResult());
            } else {
                OperationManager.getResultReporter(task).setStatusCode(-1);
            }
        }
        // Runs once per batch on every branch.
        OperationManager.getResultReporter(task).report();
        if (firstShowTagLike) {
            StateResult<?> tagLikedResult = result.getResult(OperationManager.getCommunityUserTagLikeKey());
            if (tagLikedResult.getState() == StateResult.State.UPDATE) {
                DorriTiaDialogManager manager = DorriTiaDialogManager.getInstance();
                // The preference dialog is inserted at whatever position hasMedalUnlockTips
                // returns.
                int index = manager.hasMedalUnlockTips();
                manager.insertDialog(new UserPreferenceDialog(), index);
            }
        }
        // Runs after the dialog insertion, in this fixed order: more-page load finished, search
        // page shown, more-page change notified, then the reading-center refresh.
        ServiceLocator.get(AddMorePageData.class).onLoadFinished();
        ServiceLocator.get(SearchPageView.class).showSearchPage();
        ServiceLocator.get(AddMorePageData.class).notifyChanged();
        ServiceManager.get(ReadingCenterRefreshListener.class).onRefresh();
    }
}
