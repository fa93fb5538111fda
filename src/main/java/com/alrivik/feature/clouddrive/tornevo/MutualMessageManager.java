/*
 * Singleton that keeps messages pushed from the PC in preferences and decides when to show them.
 * Three per-user keys hold the unhandled messages, the handled messages and the current group id;
 * the message stores are JSON arrays of MutualPCMessageModel, read and rewritten whole on each
 * change. handleMessages stores a new batch and posts PcMessageReceiveNotifier on thread 0.
 * loadCurrentGroupMessages filters a group on thread 0 and fetches file details on thread 1, and
 * showMessageDialog opens or updates the one tracked dialog. showMessageDialog, and handleMessages
 * outside the cloud drive app, read the current window, so setWindowManager must be called first.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;
import com.alrivik.feature.clouddrive.tornevo.utils.MutualThreadManager;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.BaseProDialog;

import app.clouddrive.data.PrefsUtils;
import app.clouddrive.message.PCMessageCheckResult;

import appcontext.AppContextHolder;

import com.efs.tracing.Tracer;
import com.efs.tracing.SpanBuilder;

import cms.CmsConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MutualMessageManager {
    /**
     * The last dialog opened; while it is showing it is updated instead of a second one being
     * opened, and outside the factory path it is then cast to ReceivePcMessageDialog.
     */
    private BaseProDialog dialog;
    /**
     * Set only once, by setWindowManager.
     */
    private WindowManager2 windowManager;
    /**
     * Set to the simple class name by InstanceHolder and used as the ULog tag in
     * filterExpiredMessages.
     */
    public String tag;

    /**
     * Marks stored unhandled messages as shown when their msgId appears in messages. With markShown false, the
     * store is rewritten unchanged. Empty msgIds never match.
     */
    public static void markMessagesShown(MutualMessageManager mutualMessageManager, List messages, boolean markShown) {
        String string = PrefsUtils.getString(mutualMessageManager.getUnhandledKey(), "");
        List arrayList = new ArrayList();
        if (!TextUtils.isEmpty(string)) {
            arrayList = JSON.parseArray(string, MutualPCMessageModel.class);
        }
        HashSet hashSet = new HashSet();
        for (int i = 0; i < messages.size(); i++) {
            MutualPCMessageModel mutualPCMessageModel = (MutualPCMessageModel) messages.get(i);
            if (!TextUtils.isEmpty(mutualPCMessageModel.getMsgId())) {
                hashSet.add(mutualPCMessageModel.getMsgId());
            }
        }
        if (markShown) {
            for (int i = 0; i < arrayList.size(); i++) {
                MutualPCMessageModel storedModel = (MutualPCMessageModel) arrayList.get(i);
                if (!TextUtils.isEmpty(storedModel.getMsgId()) && hashSet.contains(storedModel.getMsgId())) {
                    storedModel.setShown(true);
                }
            }
        }
        // Only shown flags change; the entries and their order are written back as read.
        String json = JSON.toJSONString(arrayList);
        PrefsUtils.putString(mutualMessageManager.getUnhandledKey(), json);
        hashSet.size();
    }

    /**
     * Pushes list into the tracked dialog only while it is showing and a factory is registered;
     * otherwise the call does nothing.
     */
    public static void refreshDialog(MutualMessageManager mutualMessageManager, List list) {
        Dialog current = mutualMessageManager.dialog;
        if (current != null && current.isShowing() && MutualDialogFactoryRegistrar.getFactory() != null) {
            MutualDialogFactoryRegistrar.getFactory().setMessages(mutualMessageManager.dialog, list);
        }
    }

    /**
     * Narrows messages to one group before the file info fetch. groupId falls back to the first
     * message's group id. With a group id, only that group's messages that pass
     * filterExpiredMessages go on; with none, the whole list goes on unfiltered. Example: empty
     * groupId and messages [a in g1, b in g2] give groupId g1 and at most [a]. Null or empty
     * messages still post a task with an empty list, which FileInfoFetchTask hands straight to
     * BatchSendValueCallback together with the original messages and z.
     */
    public static void filterAndFetchMessages(MutualMessageManager mutualMessageManager, String groupId, List messages, boolean z) {
        mutualMessageManager.getClass();
        if (TextUtils.isEmpty(groupId) && messages != null && !messages.isEmpty()) {
            groupId = ((MutualPCMessageModel) messages.get(0)).getGroupID();
        }
        List groupMessages;
        if (messages != null && !messages.isEmpty()) {
            if (TextUtils.isEmpty(groupId)) {
                groupMessages = messages;
            } else {
                ArrayList<MutualPCMessageModel> sameGroup = new ArrayList<>();
                for (MutualPCMessageModel model : (List<MutualPCMessageModel>) messages) {
                    if (groupId.equals(model.getGroupID())) {
                        sameGroup.add(model);
                    }
                }
                groupMessages = mutualMessageManager.filterExpiredMessages(sameGroup);
                messages.size();
                groupMessages.size();
            }
        } else {
            groupMessages = new ArrayList();
        }
        MutualThreadManager.postToThread(1, new FileInfoFetchTask(mutualMessageManager, groupMessages, new BatchSendValueCallback(mutualMessageManager, groupId, z, messages)));
    }

    /**
     * Decides what to do with a newly received batch and records the outcome as the result
     * attribute of a trace span. If the handled store already holds a message of groupId, nothing
     * is stored or shown. In the cloud drive app only unread messages are merged into the
     * unhandled store, groupId is saved as the current group and the notifier is posted; when all
     * are read nothing is stored. Elsewhere the whole batch is stored, and the notifier is posted
     * only on the browser home page, in a search window, or while the cloud drive home tab is in
     * front.
     */
    public static void handleMessages(final MutualMessageManager mutualMessageManager, final String groupId, final List list) {
        String string = PrefsUtils.getString(mutualMessageManager.getHandledKey(), "");
        List arrayList = new ArrayList();
        if (!TextUtils.isEmpty(string)) {
            arrayList = JSON.parseArray(string, MutualPCMessageModel.class);
        }
        boolean shouldShow = true;
        String result = "\u4e0d\u5904\u7406";
        Iterator it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            // One handled message with the same group id suppresses the whole batch. A null groupId
            // throws here.
            if (groupId.equals(((MutualPCMessageModel) it.next()).getGroupID())) {
                shouldShow = false;
                result = "\u540c\u4e00groupID\u5df2\u7ecf\u663e\u793a\u8fc7\uff0c\u4e0d\u663e\u793a";
                break;
            }
        }
        if (shouldShow) {
            if (CloudDriveHelper.isCloudDriveApp()) {
                ArrayList unreadList = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    MutualPCMessageModel mutualPCMessageModel = (MutualPCMessageModel) list.get(i);
                    if (!mutualPCMessageModel.isHasRead()) {
                        unreadList.add(mutualPCMessageModel);
                    }
                }
                unreadList.size();
                if (!unreadList.isEmpty()) {
                    mutualMessageManager.saveUnhandledMessages(unreadList);
                    // An empty groupId leaves the previously saved current group id in place.
                    if (!TextUtils.isEmpty(groupId)) {
                        PrefsUtils.putString(mutualMessageManager.getGroupIdKey(), groupId);
                    }
                    MutualThreadManager.postToThread(0, new PcMessageReceiveNotifier());
                    result = "\u901a\u77e5\u5938\u514b\u72ec\u7acb\u7aef\u6d88\u606f\u663e\u793a";
                } else {
                    result = "\u6240\u6709\u6d88\u606f\u5df2\u8bfb\uff0c\u4e0d\u663e\u793a";
                }
            } else {
                mutualMessageManager.saveUnhandledMessages(list);
                // Parsed as (WebWindow on its home page) or BaseSearchWebWindow; a search window
                // counts whatever page it shows.
                if ((mutualMessageManager.windowManager.getCurrentWindow() instanceof WebWindow) && ((WebWindow) mutualMessageManager.windowManager.getCurrentWindow()).isInHomePage() || (mutualMessageManager.windowManager.getCurrentWindow() instanceof BaseSearchWebWindow)) {
                    MutualThreadManager.postToThread(0, new PcMessageReceiveNotifier());
                    result = "\u901a\u77e5\u5938\u514b\u9996\u9875\u663e\u793a";
                } else if (Boolean.TRUE.equals(CloudDriveHelper.isHomeTabForeground)) {
                    MutualThreadManager.postToThread(0, new PcMessageReceiveNotifier());
                    result = "\u901a\u77e5\u7f51\u76d8\u9996\u9875\u663e\u793a";
                } else {
                    result = "\u6d88\u606f\u6682\u5b58";
                }
            }
        }
        // Tracing covers every outcome, including suppressed batches, and ends the receive trace
        // for groupId.
        if (TorneVoTracer.InstanceHolder.get().isTraceEnabled()) {
            Tracer tracer = TorneVoTracer.InstanceHolder.get().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("\u6d88\u606f\u5904\u7406", tracer);
            spanBuilder.setLabel("handle_message");
            spanBuilder.setStartTime(System.currentTimeMillis());
            spanBuilder.putAttribute("result", result);
            TorneVoTracer.TraceSpan traceSpan = new TorneVoTracer.TraceSpan(spanBuilder);
            TorneVoTracer.InstanceHolder.get().addReceiveCallback(list, traceSpan);
            TorneVoTracer.InstanceHolder.get().endReceiveTrace(groupId);
        }
    }

    /**
     * Empties the unhandled store and the current group id under the keys of the current user and
     * app flavour.
     */
    public static void clearUnhandledMessages(MutualMessageManager mutualMessageManager) {
        PrefsUtils.putString(mutualMessageManager.getUnhandledKey(), "");
        PrefsUtils.putString(mutualMessageManager.getGroupIdKey(), "");
    }

    /**
     * Hands the stored unhandled messages to valueCallback. In the cloud drive app only unexpired,
     * unread, unshown messages are returned, and the store is cleared only when it held messages
     * and none survived, so survivors come back on the next call. Elsewhere the cutoff is in whole
     * hours, default 72, or 72 × 3,600,000 = 259,200,000 ms. Read and shown flags are ignored
     * there, and the store is emptied after the callback, so each message is returned once.
     */
    public static void getUnhandledMessages(MutualMessageManager mutualMessageManager, ValueCallback valueCallback) {
        String string = PrefsUtils.getString(mutualMessageManager.getUnhandledKey(), "");
        List arrayList = new ArrayList();
        if (!TextUtils.isEmpty(string)) {
            arrayList = JSON.parseArray(string, MutualPCMessageModel.class);
        }
        if (CloudDriveHelper.isCloudDriveApp()) {
            List<MutualPCMessageModel> filteredMessages = mutualMessageManager.filterExpiredMessages(arrayList);
            filteredMessages.size();
            if (filteredMessages.isEmpty() && !arrayList.isEmpty()) {
                PrefsUtils.putString(mutualMessageManager.getUnhandledKey(), "");
                PrefsUtils.putString(mutualMessageManager.getGroupIdKey(), "");
            }
            valueCallback.onReceiveValue(filteredMessages);
            return;
        }
        // Read as an int here with default 72, while filterExpiredMessages reads the same key as a
        // float with default 0.5.
        int expirationHours = CmsConfig.getInt("clouddrive_trans_data_expiration_duration", 72);
        long currentTimeMillis = System.currentTimeMillis() - (expirationHours * 3600000L);
        ArrayList validList = new ArrayList();
        for (int i = 0; i < arrayList.size(); i++) {
            MutualPCMessageModel mutualPCMessageModel = (MutualPCMessageModel) arrayList.get(i);
            if (mutualPCMessageModel.getEventTime() >= currentTimeMillis) {
                validList.add(mutualPCMessageModel);
            }
        }
        valueCallback.onReceiveValue(validList);
        PrefsUtils.putString(mutualMessageManager.getUnhandledKey(), "");
    }

    /**
     * Shows messages in a dialog, or marks allMessages read where the send-to-me page cannot show
     * it. pageType is "0" for a home-page WebWindow, "1" for a search window and "-1" otherwise.
     * Without the cloud drive app or a registered factory, a showing ReceivePcMessageDialog gets
     * the messages appended; otherwise a new one is opened. With both, a showing dialog is updated
     * through the factory; otherwise resolveGroupChatState decides whether the factory builds a
     * new dialog here.
     */
    public static void showMessageDialog(final MutualMessageManager mutualMessageManager, List messages, final String groupId, final boolean z, final List allMessages) {
        mutualMessageManager.getClass();
        if (messages == null || messages.isEmpty()) {
            return;
        }
        String pageType = "-1";
        if ((mutualMessageManager.windowManager.getCurrentWindow() instanceof WebWindow) && ((WebWindow) mutualMessageManager.windowManager.getCurrentWindow()).isInHomePage()) {
            pageType = "0";
        } else if (mutualMessageManager.windowManager.getCurrentWindow() instanceof BaseSearchWebWindow) {
            pageType = "1";
        }
        if (!CloudDriveHelper.isCloudDriveApp() || MutualDialogFactoryRegistrar.getFactory() == null) {
            Dialog current = mutualMessageManager.dialog;
            if (current != null && current.isShowing()) {
                ((ReceivePcMessageDialog) mutualMessageManager.dialog).appendMessages(messages, pageType);
                return;
            } else {
                ReceivePcMessageDialog receiveDialog = new ReceivePcMessageDialog(AppContextHolder.getContext(), messages, pageType);
                mutualMessageManager.dialog = receiveDialog;
                receiveDialog.show();
                return;
            }
        }
        Dialog current = mutualMessageManager.dialog;
        if (current != null && current.isShowing()) {
            MutualDialogFactoryRegistrar.getFactory().updateMessages(mutualMessageManager.dialog, messages, pageType, groupId);
            return;
        }
        // If this window cannot show the dialog but is the send-to-me page, allMessages is marked read
        // locally. The shown flags are then stored on thread 1.
        PCMessageCheckResult resolveGroupChatState = MutualPCMessageManager.resolveGroupChatState(null, mutualMessageManager.windowManager, null, z);
        if (resolveGroupChatState.getCanShowOnThisWindow()) {
            mutualMessageManager.dialog = MutualDialogFactoryRegistrar.getFactory().createDialog(AppContextHolder.getContext(), messages, pageType, groupId);
            mutualMessageManager.dialog.show();
        } else {
            if (!resolveGroupChatState.isSendToMePage() || allMessages == null || allMessages.isEmpty()) {
                return;
            }
            allMessages.size();
            for (int i = 0; i < allMessages.size(); i++) {
                MutualPCMessageModel mutualPCMessageModel = (MutualPCMessageModel) allMessages.get(i);
                mutualPCMessageModel.setRmbHasRead(true);
                // A read time above 0 is kept; only unset ones get the current time.
                mutualPCMessageModel.setMsgReadTime(mutualPCMessageModel.getMsgReadTime() > 0 ? mutualPCMessageModel.getMsgReadTime() : System.currentTimeMillis());
            }
            if (allMessages.isEmpty()) {
                return;
            }
            allMessages.size();
            MutualThreadManager.postToThread(1, new Runnable() {
                @Override
                public final void run() {
                    MutualMessageManager.markMessagesShown(mutualMessageManager, allMessages, true);
                }
            });
        }
    }

    /**
     * Returns the holder's single instance, created the first time InstanceHolder is used.
     */
    public static MutualMessageManager getInstance() {
        return InstanceHolder.getINSTANCE();
    }

    /**
     * For example, uid "123" in the cloud drive app gives "123cd_cloud_alvania_current_group_id".
     */
    private String getGroupIdKey() {
        // Built from the current uid on each call, so after an account change the manager reads
        // and writes that account's entries; the handled and unhandled keys follow the same
        // pattern.
        StringBuilder sb = new StringBuilder();
        sb.append(AccountManager.getInstance().getUid());
        sb.append(CloudDriveHelper.isCloudDriveApp() ? "cd_" : "");
        sb.append("cloud_alvania_current_group_id");
        return sb.toString();
    }

    /**
     * Keeps all existing messages in order, then appends incoming ones whose key is not already
     * present. Duplicates among the incoming are dropped too. Existing entries with an empty msgId are
     * not added to the seen set.
     */
    private List<MutualPCMessageModel> mergeMessages(List<MutualPCMessageModel> existing, List<MutualPCMessageModel> incoming) {
        HashSet hashSet = new HashSet();
        for (int i = 0; i < existing.size(); i++) {
            MutualPCMessageModel mutualPCMessageModel = existing.get(i);
            if (!TextUtils.isEmpty(mutualPCMessageModel.getMsgId())) {
                hashSet.add(buildMessageKey(mutualPCMessageModel));
            }
        }
        ArrayList arrayList = new ArrayList(existing);
        for (int i = 0; i < incoming.size(); i++) {
            MutualPCMessageModel newModel = incoming.get(i);
            // An incoming message equal on all six key fields to an existing entry with an empty
            // msgId is appended again, since that entry's key was never put in the set.
            String messageKey = buildMessageKey(newModel);
            if (!TextUtils.isEmpty(messageKey) && hashSet.contains(messageKey)) {
                continue;
            }
            arrayList.add(newModel);
            if (!TextUtils.isEmpty(messageKey)) {
                hashSet.add(messageKey);
            }
        }
        return arrayList;
    }

    /**
     * Merges list after the stored unhandled messages, skipping duplicates by buildMessageKey, and
     * rewrites the store under the current account's key.
     */
    private void saveUnhandledMessages(List<MutualPCMessageModel> list) {
        String string = PrefsUtils.getString(getUnhandledKey(), "");
        List arrayList = new ArrayList();
        if (!TextUtils.isEmpty(string)) {
            arrayList = JSON.parseArray(string, MutualPCMessageModel.class);
        }
        List<MutualPCMessageModel> merged = mergeMessages(arrayList, list);
        String json = JSON.toJSONString(merged);
        PrefsUtils.putString(getUnhandledKey(), json);
        merged.size();
    }

    /**
     * Schedules the read cache cleanup only when the current window is the send-to-me page.
     */
    public void refreshNotificationState() {
        if (MutualPCMessageManager.resolveGroupChatState(null, this.windowManager, null, false).isSendToMePage()) {
            MutualPCMessageManager.scheduleReadCacheCleanup();
        }
    }

    /**
     * Appends list to the handled store after pruning old entries; handleMessages reads this store
     * to suppress batches of a group already handled.
     */
    public void saveHandledMessages(List<MutualPCMessageModel> list) {
        String string = PrefsUtils.getString(getHandledKey(), "");
        List arrayList = new ArrayList();
        if (!TextUtils.isEmpty(string)) {
            arrayList = JSON.parseArray(string, MutualPCMessageModel.class);
        }
        // Keep only messages from the last 30 days
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, and the lenient calendar
        // rolls a negative day back: on 10 March of a non-leap year this gives 8 February
        // 00:00:00, with the current milliseconds kept.
        calendar.set(calendar.get(1), calendar.get(2), calendar.get(5) - 30, 0, 0, 0);
        long time = calendar.getTime().getTime();
        ArrayList recentList = new ArrayList();
        for (int i = 0; i < arrayList.size(); i++) {
            MutualPCMessageModel mutualPCMessageModel = (MutualPCMessageModel) arrayList.get(i);
            // Strictly later than the cutoff, so an entry exactly at it is dropped; incoming
            // messages are merged after this pruning and are never pruned here.
            if (mutualPCMessageModel.getEventTime() > time) {
                recentList.add(mutualPCMessageModel);
            }
        }
        String json = JSON.toJSONString(mergeMessages(recentList, list));
        PrefsUtils.putString(getHandledKey(), json);
    }

    /**
     * The field is set only while it is null, so the first non-null manager stays for the
     * singleton's lifetime.
     */
    public void setWindowManager(WindowManager2 windowManager) {
        if (this.windowManager == null) {
            this.windowManager = windowManager;
        }
    }

    /**
     * Reads the saved current group id on the calling thread, then runs filterAndFetchMessages
     * with it, list and z on thread 0.
     */
    public void loadCurrentGroupMessages(final List<MutualPCMessageModel> list, final boolean z) {
        final String string = PrefsUtils.getString(getGroupIdKey(), "");
        MutualThreadManager.postToThread(0, new Runnable() {
            @Override
            public final void run() {
                MutualMessageManager.filterAndFetchMessages(MutualMessageManager.this, string, list, z);
            }
        });
    }

    private String getHandledKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(AccountManager.getInstance().getUid());
        sb.append(CloudDriveHelper.isCloudDriveApp() ? "cd_" : "");
        sb.append("cloud_alvania_handled_mutual_pc_message");
        return sb.toString();
    }

    /**
     * Joins six fields with underscores, and null fields appear as "null". Example: msgId m1,
     * conversation c1, type 1, event time 1000, group g1 and fid f1 give "m1_c1_1_1000_g1_f1".
     */
    private String buildMessageKey(MutualPCMessageModel mutualPCMessageModel) {
        StringBuilder sb = new StringBuilder();
        sb.append(mutualPCMessageModel.getMsgId());
        sb.append("_");
        sb.append(mutualPCMessageModel.getConversationId());
        sb.append("_");
        sb.append(mutualPCMessageModel.getConversationType());
        sb.append("_");
        sb.append(mutualPCMessageModel.getEventTime());
        sb.append("_");
        sb.append(mutualPCMessageModel.getGroupID());
        sb.append("_");
        sb.append(mutualPCMessageModel.getFid());
        return sb.toString();
    }

    /**
     * Keeps messages whose event time is inside the CMS window and that are neither read nor
     * shown, logging each decision; the window is in hours with default 0.5, which is 1,800,000
     * ms.
     */
    private List<MutualPCMessageModel> filterExpiredMessages(List<MutualPCMessageModel> list) {
        float expirationHours = CmsConfig.getFloat("clouddrive_trans_data_expiration_duration", 0.5f);
        String tag = this.tag;
        StringBuilder sb = new StringBuilder("getFilterList expirationHour: ");
        sb.append(expirationHours);
        sb.append(" list=");
        sb.append(list.size());
        ULog.i(tag, sb.toString());
        // The float product is truncated to whole milliseconds, and an event time equal to the
        // cutoff is kept.
        long currentTimeMillis = System.currentTimeMillis() - (long) (expirationHours * 60.0f * 60.0f * 1000.0f);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            MutualPCMessageModel mutualPCMessageModel = list.get(i);
            StringBuilder modelLog = new StringBuilder("getFilterList model getEventTime: ");
            modelLog.append(mutualPCMessageModel.getEventTime());
            modelLog.append(" inEventTime: ");
            modelLog.append(mutualPCMessageModel.getEventTime() >= currentTimeMillis);
            modelLog.append(" isHasRead(): ");
            modelLog.append(mutualPCMessageModel.isHasRead());
            modelLog.append("isShown(): ");
            modelLog.append(mutualPCMessageModel.isShown());
            ULog.i(tag, modelLog.toString());
            if (mutualPCMessageModel.getEventTime() >= currentTimeMillis && !mutualPCMessageModel.isHasRead() && !mutualPCMessageModel.isShown()) {
                arrayList.add(mutualPCMessageModel);
            }
        }
        ULog.i(tag, "getFilterList filteredList=" + arrayList.size());
        return arrayList;
    }

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, thread-safely, when
     * getINSTANCE first touches this class.
     */
    static class InstanceHolder {
        private static final MutualMessageManager INSTANCE;

        static {
            MutualMessageManager mutualMessageManager = new MutualMessageManager();
            mutualMessageManager.tag = MutualMessageManager.class.getSimpleName();
            INSTANCE = mutualMessageManager;
        }

        static MutualMessageManager getINSTANCE() {
            return INSTANCE;
        }
    }

    /**
     * Example: uid "123" outside the cloud drive app gives
     * "123cloud_alvania_un_handle_mutual_pc_message".
     */
    private String getUnhandledKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(AccountManager.getInstance().getUid());
        sb.append(CloudDriveHelper.isCloudDriveApp() ? "cd_" : "");
        sb.append("cloud_alvania_un_handle_mutual_pc_message");
        return sb.toString();
    }
}
