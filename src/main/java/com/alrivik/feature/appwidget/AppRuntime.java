/*
 * Checks seven widget kinds one after another and, for each kind the install checker reports as
 * added, posts its own refresh task to the widget worker thread. Kinds that are not added get no
 * task, so the run costs only the checks when no widget is on the desktop. The method only queues
 * work: each refresh then runs later on the worker, in the order posted, and a slow or failing
 * refresh of one kind does not stop the others from being queued.
 */
package com.alrivik.feature.appwidget;

import ai.assistant.widget.AiAssistantMediumWidgetManager;
import ai.assistant.widget.AiAssistantSmallWidgetManager;
import ai.assistant.widget.MediumRefreshTask;
import ai.assistant.widget.SmallRefreshTask;
import app.widget.NovelAppWidgetManager;
import app.widget.WidgetRefreshTask;
import app.widget.hotlist.HotListAppWidgetManager;
import app.widget.hotlist.HotListRefreshTask;
import app.widget.scan.ScanAppWidgetManager;
import app.widget.scan.ScanWidgetRefreshTask;
import app.widget2.WidgetThreads;
import searchtool.SearchToolAppWidgetManager;
import searchtool.SearchWidgetManager;
import searchwidget.SearchRefreshTask;
import searchwidget.SearchToolRefreshTask;
import widget.WidgetInstallChecker;

/**
 * Queued 1000 ms after a widget other than an album widget is added (AppWidgetBroadcastReceiver):
 * refreshes every added widget on the worker thread, so the new one shows its data, the same way
 * AppWidgetController refreshes them when the app leaves the foreground.
 */
final class AppRuntime implements Runnable {

    @Override
    public void run() {
        // One checker answers for every kind, each under its own key string; a key that differs
        // from the one the widget records when added makes that kind look not added, so it is
        // never refreshed here.
        WidgetInstallChecker checker = WidgetInstallChecker.getInstance();
        // Each check is independent rather than an else-if chain, so several kinds added at once
        // each get their own task.
        if (checker.isWidgetAdded("widget_novel_add")) {
            WidgetThreads.postToWorker(new WidgetRefreshTask(NovelAppWidgetManager.getInstance()));
        }
        if (checker.isWidgetAdded("widget_scan_add")) {
            WidgetThreads.postToWorker(new ScanWidgetRefreshTask(ScanAppWidgetManager.getInstance()));
        }
        if (checker.isWidgetAdded("widget_hot_list_add")) {
            WidgetThreads.postToWorker(new HotListRefreshTask(HotListAppWidgetManager.getInstance()));
        }
        if (checker.isWidgetAdded("widget_search_tool_add")) {
            // The search tool widget and the search widget are separate kinds with separate keys,
            // managers and refresh tasks, so one being added says nothing about the other.
            WidgetThreads.postToWorker(new SearchToolRefreshTask(SearchToolAppWidgetManager.getInstance()));
        }
        if (checker.isWidgetAdded("widget_search_add")) {
            WidgetThreads.postToWorker(new SearchRefreshTask(SearchWidgetManager.getInstance()));
        }
        // The medium and small assistant widgets are likewise checked and refreshed separately.
        if (checker.isWidgetAdded("widget_ai_assistant_medium_add")) {
            WidgetThreads.postToWorker(new MediumRefreshTask(AiAssistantMediumWidgetManager.getInstance()));
        }
        if (checker.isWidgetAdded("widget_ai_assistant_small_add")) {
            WidgetThreads.postToWorker(new SmallRefreshTask(AiAssistantSmallWidgetManager.getInstance()));
        }
    }
}
