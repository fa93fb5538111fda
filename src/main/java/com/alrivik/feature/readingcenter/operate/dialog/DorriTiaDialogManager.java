/*
 * Keeps one shared instance that feeds dialog tasks into the "module_homepage" DialogTaskQueue,
 * tracks which home tab and bookstore page are selected from observed events, and uses that state
 * to decide whether showMedalDialog may run the queue. onEvent writes selectTag, bookStoreTag and
 * bookStoreShown, and showMedalDialog reads them, so the tab events must arrive before a show call
 * can get past its check. The queue listener reports rejections and closes to stats, and the
 * static helpers send close, failure and filter reports. Most methods first ask InstrumentAPI
 * whether the hook held in $surgeonFlag supports their key; if it does, the hook's dispatch result
 * replaces the rest of the body.
 */
package com.alrivik.feature.readingcenter.operate.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.norveza.platform.framework.util.NetworkUtil;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.readingcenter.DorriTiaView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog2.DialogTask;
import app.dialog2.DialogTaskListener;
import app.dialog2.DialogTaskQueue;
import dialogstat.DialogCloseStat;
import positionmap.PositionConverter;
import dorritia.DorriTiaEvents;
import login.LoginManager;
import transmit.SelectionObserver;
import stat.StatHelper;
import statkey.StatKeys;

/**
 * As a SelectionObserver it gets the events named by getObserveEvents through onEvent, ranked by
 * getEventPriority.
 */
public class DorriTiaDialogManager implements SelectionObserver {
    /**
     * Hook checked by each guarded method; while InstrumentAPI.support rejects it for a key, the
     * local body runs.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Built eagerly in the static block, so getInstance's own path always has an instance to
     * return.
     */
    private static final DorriTiaDialogManager sInstance;
    /**
     * Scanned by hasMedalUnlockTips for a medal-unlock notice; the constructor starts it empty.
     */
    private final List<DialogTask> operateDialogs;
    /**
     * The same live map is handed out by getExtraParams and written by setCircleId.
     */
    private Map<String, String> extraParams = new HashMap<String, String>();

    /**
     * Set by "book_store_shown" and cleared on "exit_reading_hub"; until it is set,
     * "book_store_page_selected" tags are dropped and showMedalDialog stays blocked on the
     * bookstore tab.
     */
    private boolean bookStoreShown = false;
    /*
    一级TAB
     */
    private String selectTag = "";
    /*
    二级TAB
     */
    private String bookStoreTag = "";

    static {
        DorriTiaDialogManager dorriTiaDialogManager = new DorriTiaDialogManager();
        sInstance = dorriTiaDialogManager;
    }

    private DorriTiaDialogManager() {
        this.operateDialogs = new ArrayList<>();
    }

    /**
     * Returns the instance from the static block unless the hook supplies one.
     */
    public static DorriTiaDialogManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (DorriTiaDialogManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return sInstance;
    }

    /**
     * Sends a POPUP_CLOSE custom event carrying act_id and reason_id; null ids go into the HashMap
     * as they are.
     */
    public static void reportCloseReason(String actId, String reasonId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{actId, reasonId});
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("act_id", actId);
        params.put("reason_id", reasonId);
        StatAgent.onCustomEvent(19999, StatKeys.POPUP_CLOSE, params);
    }

    /**
     * Builds a debug failure event with act_id, position and fail_reason, plus net_available as
     * "1" when NetworkUtil reports a connection and "0" otherwise; showMedalDialog's listener
     * calls it for each rejected task.
     */
    public static void reportDialogFailure(String actId, String position, String failReason) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{actId, position, failReason});
            return;
        }
        StatHelper.Event record = StatHelper.create("page_virtual_debug_popup_wnd_failure");
        record.add("act_id", actId);
        record.add("position", position);
        record.add("fail_reason", failReason);
        record.add("net_available", NetworkUtil.isNetworkConnected() ? "1" : "0");
        record.send();
    }

    /**
     * A notice that CommonDialogData.shouldShow filtered out, reported as a failure of the notice
     * whose reason is the filter code ("1" + page + slot gate + pop gate, e.g. "1Home10").
     */
    public static void statFiltered(String actId, String filterCode) {
        // Position is sent empty; only the act id and the filter code carry information here.
        reportDialogFailure(actId, "", filterCode);
    }

    /**
     * The detail of a filtered notice (which gates failed). The tree names no stat for it, so it
     * goes to the notice log as shouldShow's own summary does.
     */
    public static void statFilteredDetail(String actId, String key, String detail) {
        // Passes one line of the form "actId key: detail" to LoginManager's i with a fixed tag,
        // not a stat event.
        LoginManager.getInstance().i("QuarkNotice", actId + " " + key + ": " + detail);
    }

    /**
     * Appends to the homepage queue only; the read-page queue is touched here only by
     * clearDialogs.
     */
    public void addDialogs(ArrayList<? extends DialogTask> tasks) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, tasks});
            return;
        }
        DialogTaskQueue.getQueue("module_homepage").addTasks(tasks);
    }

    /**
     * Places one task at index i of the homepage queue, leaving bounds and ordering to
     * DialogTaskQueue.insertTask.
     */
    public void insertDialog(DialogTask dialogTask, int i) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, dialogTask, Integer.valueOf(i)});
            return;
        }
        DialogTaskQueue.getQueue("module_homepage").insertTask(dialogTask, i);
    }

    /**
     * Runs the homepage queue for the converted position only when the tab state from onEvent
     * allows it; otherwise it returns without running tasks or handing runnable on.
     */
    public void showMedalDialog(final Activity activity, final DorriTiaView dorriTiaView, final String position, final Runnable runnable) {
        // Starts blocked, and only the hook's answer or the tab check below clears it. Example:
        // selectTag "tag_bookstore", bookStoreShown true, bookStoreTag "zhaoduanju" keeps it true
        // and the call returns; the same with bookStoreTag empty clears it; both tags empty keep
        // it true; any other non-empty selectTag clears it.
        boolean shouldLimit = true;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, activity, dorriTiaView, position, runnable});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "7")) {
            shouldLimit = (Boolean) surgeon1.surgeon$dispatch("7", new Object[]{this});
        } else if ((!TextUtils.isEmpty(this.selectTag) || !TextUtils.isEmpty(this.bookStoreTag))
                && (!TextUtils.equals(this.selectTag, "tag_bookstore")
                || this.bookStoreShown && !TextUtils.equals(this.bookStoreTag, "shuaduanju")
                && !TextUtils.equals(this.bookStoreTag, "zhaoduanju"))) {
            // A tab is known and, on the bookstore tab, the store is shown outside the short drama pages
            shouldLimit = false;
        }
        if (shouldLimit) {
            return;
        }
        // Converted slot kept for the rejection report, so failures name the same position the
        // queue ran with.
        final String position2 = PositionConverter.convert(position);
        DialogTaskQueue.getQueue("module_homepage").runTasks(activity, PositionConverter.convert(position), "", new DialogTaskListener() {
            // The anonymous listener has its own hook field, separate from the outer class's.
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onTaskClosed(DialogTask dialogTask) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    surgeon.surgeon$dispatch("4", new Object[]{this, dialogTask});
                    return;
                }
                // Records the closed task's id through DialogCloseStat.
                DialogCloseStat.record(dialogTask.getId());
            }

            @Override
            public void onTaskFinished(DialogTask dialogTask) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, dialogTask});
                    return;
                }
                // Resets the creating flag on a medal task when the queue reports it finished;
                // other task types need nothing here.
                if (dialogTask instanceof MedaDialogData) {
                    ((MedaDialogData) dialogTask).setCreatingMedalDialog(false);
                }
            }

            @Override
            public void onTaskRejected(DialogTask dialogTask, String reason) {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "3")) {
                    surgeon2.surgeon$dispatch("3", new Object[]{this, dialogTask, reason});
                    return;
                }
                // position2 is captured by this callback, so the failure report carries the
                // converted slot rather than the raw one.
                DorriTiaDialogManager.reportDialogFailure(dialogTask.getId(), position2, reason);
            }

            @Override
            public void onTaskShown(DialogTask dialogTask) {
                // Only the hook acts when a task is shown; the local path does nothing.
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, dialogTask});
                }
            }
        }, runnable);
    }

    /**
     * Returns the field itself, so a circle_id written later by setCircleId shows through a map
     * returned earlier.
     */
    public Map<String, String> getExtraParams() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "10") ? (Map) surgeon.surgeon$dispatch("10", new Object[]{this}) : this.extraParams;
    }

    /**
     * Returns 1 as soon as an OperateDialogData in operateDialogs has display type
     * "MyMedalUnlockTips", otherwise 0, including for an empty list; other task types are skipped.
     */
    public int hasMedalUnlockTips() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return ((Integer) surgeon.surgeon$dispatch("12", new Object[]{this})).intValue();
        }
        for (int i = 0; i < this.operateDialogs.size(); i++) {
            DialogTask dialogTask = this.operateDialogs.get(i);
            if (dialogTask instanceof OperateDialogData
                    && TextUtils.equals(((OperateDialogData) dialogTask).getDisplayType(), "MyMedalUnlockTips")) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Resets both the homepage and read-page queues, while the add and insert methods fill only
     * the homepage one.
     */
    public void clearDialogs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        DialogTaskQueue.getQueue("module_homepage").reset();
        DialogTaskQueue.getQueue("module_readpage").reset();
    }

    @Override
    @NonNull
    public List<String> getObserveEvents() {
        // Event names come from DorriTiaEvents unless the hook replaces the list.
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "13") ? (List) surgeon.surgeon$dispatch("13", new Object[]{this}) : DorriTiaEvents.getEvents();
    }

    /**
     * Gives "book_store_page_selected" priority 10 and every other event 0.
     */
    @Override
    public int getEventPriority(@NonNull String event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return ((Integer) surgeon.surgeon$dispatch("14", new Object[]{this, event})).intValue();
        }
        if (TextUtils.equals(event, "book_store_page_selected")) {
            return 10;
        }
        return 0;
    }

    public void setCircleId(int i, String circleId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, Integer.valueOf(i), circleId});
            return;
        }
        this.extraParams.put("circle_id", circleId);
    }

    /**
     * Updates the tab state that showMedalDialog checks; a payload of the wrong type leaves that
     * state as it was.
     */
    @Override
    public void onEvent(@NonNull String event, @Nullable Object data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, event, data});
            return;
        }
        switch (event) {
            case "enter_reading_hub":
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "16")) {
                    surgeon2.surgeon$dispatch("16", new Object[]{this, data});
                    return;
                }
                // A non-Map payload is ignored; missing keys set the tags to null, which
                // TextUtils.isEmpty counts as empty and TextUtils.equals compares without error.
                if (!(data instanceof Map)) {
                    return;
                }
                Map map = (Map) data;
                this.selectTag = (String) map.get("selectTag");
                this.bookStoreTag = (String) map.get("bookStoreTag");
                return;
            case "exit_reading_hub":
                ISurgeon surgeon3 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon3, "17")) {
                    surgeon3.surgeon$dispatch("17", new Object[]{this});
                    return;
                }
                // Leaving the hub clears all three fields, which blocks showMedalDialog until new
                // tab events arrive.
                this.selectTag = "";
                this.bookStoreTag = "";
                this.bookStoreShown = false;
                return;
            case "book_store_page_selected":
                // The payload type is checked before the hook here, so a non-String payload skips
                // the hook too.
                if (!(data instanceof String)) {
                    return;
                }
                String pageTag = (String) data;
                ISurgeon surgeon4 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon4, "20")) {
                    surgeon4.surgeon$dispatch("20", new Object[]{this, pageTag});
                    return;
                } else if (this.bookStoreShown) {
                    this.bookStoreTag = pageTag;
                    return;
                } else {
                    return;
                }
            case "book_store_shown":
                ISurgeon surgeon5 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon5, "19")) {
                    surgeon5.surgeon$dispatch("19", new Object[]{this});
                    return;
                }
                this.bookStoreShown = true;
                return;
            case "home_tab_selected":
                if (!(data instanceof String)) {
                    return;
                }
                String tabTag = (String) data;
                ISurgeon surgeon6 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon6, "18")) {
                    surgeon6.surgeon$dispatch("18", new Object[]{this, tabTag});
                    return;
                }
                // Only the first-level tag changes; bookStoreTag keeps its last value across tab
                // switches.
                this.selectTag = tabTag;
                return;
            default:
                return;
        }
    }
}
