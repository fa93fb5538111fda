package com.alrivik.feature.bookmarkhis.history;

import android.os.Message;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryQueryResult;
import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The history half of the bookmark/history page: records visits sent by the web windows, clears
 * history on request, creates the history window and turns it to its video tab on request.
 */
public class HistoryController extends BaseController {
    /** The items of the last history query, newest first. */
    private static volatile List<HistoryItem> sLastItems = new ArrayList<>();

    private HistoryWindow historyWindow;
    private String entry;

    @Override
    public void onCreate(WindowEnvironment env) {
        super.onCreate(env);
    }

    /** Keeps the items of a finished history query as the current data list. */
    public static void handleQueryResult(HistoryQueryResult result) {
        sLastItems = result != null ? new ArrayList<>(result.getItems()) : new ArrayList<>();
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_ADD_HISTORY_RECORD || what == MessageDef.MSG_UPDATE_HISTORY_RECORD
                || what == MessageDef.MSG_ADD_OR_UPDATE_HISTORY_RECORD_DATA) {
            if (msg != null && msg.obj instanceof HistoryRecord) {
                final HistoryRecord record = (HistoryRecord) msg.obj;
                ThreadManager.execute(() -> HistoryDataManager.getInstance().addRecord(record));
            }
        } else if (what == MessageDef.MSG_DELETE_ALL_HISTORY_RECORD) {
            ThreadManager.execute(() -> {
                HistoryDataManager.getInstance().deleteAll();
                handleQueryResult(null);
            });
        } else if (what == MessageDef.MSG_VIDEO_HISTORY_WINDOW) {
            // The page opened for the recent videos shows its video tab.
            if (historyWindow != null) {
                historyWindow.showTabWithSearch("video", null);
            }
        } else if (what == MessageDef.MSG_PRELOAD_HISTORY_RECORD || what == MessageDef.MSG_GET_HISTORY_RECORD) {
            ThreadManager.execute(() -> handleQueryResult(HistoryDataManager.getInstance().getAllHistory()));
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        super.onNotification(what, msg);
    }

    /**
     * Creates the history window (a new one each time the page opens) and loads its data.
     * The entry names where the page was opened from.
     */
    public HistoryWindow showHistoryWindow(boolean animated, String entry) {
        this.entry = entry;
        historyWindow = new HistoryWindow(getContext(), getWindowManager());
        ThreadManager.execute(() -> handleQueryResult(HistoryDataManager.getInstance().getAllHistory()));
        return historyWindow;
    }

    public HistoryWindow getHistoryWindow() {
        return historyWindow;
    }

    public String getEntry() {
        return entry;
    }

    /** The items of the last history query. */
    public List<HistoryItem> getHistoryDataList() {
        return sLastItems;
    }
}
