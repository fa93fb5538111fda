/*
 * Dispatches cloud-drive JS API calls by action name. Each known action reads its JSON arguments,
 * passes the work to the transfer-record database helper, TorneVoManager or MutualMessageManager,
 * and answers through jsApiCallback, mostly by way of small callback or runnable classes. Known
 * actions return true and any other name returns false. When their data array is missing, the
 * add-records, send-to-PC and save-handled branches still return true but never call
 * jsApiCallback, so the JS side gets no reply.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.tornevo.db.TorneVoDBHelper;
import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;
import com.alrivik.feature.clouddrive.tornevo.model.TorneVoRecord;
import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel;
import com.alrivik.feature.clouddrive.tornevo.utils.MutualThreadManager;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorneVoResolver {
    /**
     * jsonObject is read in every known branch except getAndClearMutualPCMessage and
     * getTransmissionRecordsCount, so a null object with any other known action throws
     * NullPointerException.
     */
    public boolean handleApi(String action, JSONObject jsonObject, JsApiCallback jsApiCallback) {
        if ("clouddrive.getTransmissionRecords".equals(action)) {
            // An empty or absent session_id falls back to the signed-in account's uid.
            String uid = jsonObject.optString("session_id");
            if (TextUtils.isEmpty(uid)) {
                uid = AccountManager.getInstance().getUid();
            }
            String sinceTime = jsonObject.optString("since_time");
            int page = jsonObject.optInt("page");
            int size = jsonObject.optInt("size");
            JSONArray recordTypeArray = jsonObject.optJSONArray("record_type");
            // Empty entries in record_type are dropped; a missing array gives an empty list, which
            // is passed to queryRecords as is.
            ArrayList<String> typeList = new ArrayList<>();
            if (recordTypeArray != null) {
                for (int i = 0; i < recordTypeArray.length(); i++) {
                    String s = recordTypeArray.optString(i);
                    if (!TextUtils.isEmpty(s)) {
                        typeList.add(s);
                    }
                }
            }
            // page counts from 1, and 0 or a negative page is treated as the first page. The limit
            // is offset,size: page 3 with size 20 gives queryPage 2, offset 40 and limit 40,20. A
            // missing size reads as 0 and gives a limit such as 0,0.
            int queryPage = (page > 1 ) ? page - 1 : 0;
            int sqlOffset = queryPage * size;
            String limit = sqlOffset + ","+size;
            JSONObject jsonObject1 = new JSONObject();
            // The new empty JSON object goes to RecordListCallback, which answers the JS call when
            // the query completes.
            TorneVoDBHelper.queryRecords(uid, sinceTime, typeList, limit, new RecordListCallback(this, jsonObject1, jsApiCallback));
            return true;
        } else if ("clouddrive.addTransmissionRecords".equals(action)) {
            JSONArray arrayData = jsonObject.optJSONArray("data");
            if (arrayData != null) {
                ArrayList<TorneVoRecord> records = new ArrayList<>();
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jobj = arrayData.optJSONObject(i);
                    if (jobj != null) {
                        // The uid fallback is applied to each record separately, so records in one
                        // call can carry different session ids.
                        String uid = jobj.optString("session_id");
                        if (TextUtils.isEmpty(uid)) {
                            uid = AccountManager.getInstance().getUid();
                        }
                        String recordId = jobj.optString("record_id");
                        String fid = jobj.optString("fid");
                        String cover = jobj.optString("cover");
                        String path = jobj.optString("path");
                        String fileName = jobj.optString("file_name");
                        String groupId = jobj.optString("group_id");
                        // The opt getters never throw here: a missing number reads as 0, a missing
                        // string as empty, and a missing is_local as false.
                        int recordType = jobj.optInt("record_type");
                        long createTime = jobj.optLong("create_time");
                        long size = jobj.optLong("size");
                        int fileType = jobj.optInt("file_type");
                        long duration = jobj.optLong("duration");
                        JSONObject source = jobj.optJSONObject("source");
                        TorneVoRecord record = TorneVoRecord.create(recordId, uid, fid, cover, jobj.optBoolean("is_local"), path, fileName, recordType, groupId, createTime, size, fileType, duration, source, null);
                        records.add(record);
                    }
                }
                // Entries that are not objects are skipped; the resulting list may be empty and is
                // still passed to addRecords.
                TorneVoDBHelper.addRecords(records, new HasRecordsCallback(this, jsApiCallback));
            }
            return true;
        } else if ("clouddrive.sendToPC".equals(action)) {
            JSONArray arrayData = jsonObject.optJSONArray("data");
            if (arrayData != null) {
                ArrayList<SendFileToPCModel> models = new ArrayList<>();
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject1 = arrayData.optJSONObject(i);
                    if (jsonObject1 != null) {
                        boolean local = jsonObject1.optBoolean("is_local");
                        String filePath = jsonObject1.optString("file_path");
                        String fid = jsonObject1.optString("fid");
                        String fileName = jsonObject1.optString("file_name");
                        String coverUrl = jsonObject1.optString("cover");
                        long size = jsonObject1.optLong("size");
                        int fileType = jsonObject1.optInt("file_type");
                        long duration = jsonObject1.optLong("duration");
                        JSONObject report = jsonObject1.optJSONObject("report");
                        JSONObject source = jsonObject1.optJSONObject("source");
                        // is_local chooses the model. A local item keeps only file_path, report
                        // and source; a cloud item keeps fid, cover, name, size, type, duration,
                        // report and source.
                        models.add(local
                                ? SendFileToPCModel.createLocal(filePath, report, source)
                                : SendFileToPCModel.createCloud(fid, coverUrl, fileName, size, fileType, duration, report, source));
                    }
                }

                // The send starts with a null second argument, and the JS call is answered with
                // result true straight away on the UI thread, without waiting for the send's
                // outcome.
                TorneVoManager.sendFilesToPcAfterLogin(models, null);
                JSONObject result = new JSONObject();
                try {
                    result.put("result", true);
                    ThreadManager.post(ThreadManager.THREAD_UI, new ResultPostTask(jsApiCallback, result));
                } catch (JSONException e) {
                    // This error reply, if reached, is given on the calling thread rather than
                    // posted to the UI thread.
                    jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getLocalizedMessage()));
                }
            }
            return true;
        } else if ("clouddrive.sendTextToPC".equals(action)) {
            JSONObject jobj = jsonObject.optJSONObject("data");
            if (jobj != null) {
                String text = jobj.optString("content");
                // toast_result defaults to false when absent.
                boolean needToast = jobj.optBoolean("toast_result", false);
                // source is read from the top-level object rather than from data, and from_where
                // becomes an empty string when source is absent.
                JSONObject source = jsonObject.optJSONObject("source");
                TorneVoManager.shareLinkToChat(text, source != null ? source.optString("from_where") : "", needToast, new QueryStatusCallback(jsApiCallback));
            } else {
                // This is the only action that replies with INVALID_PARAM when its data is
                // missing.
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
            }
            return true;
        } else if ("clouddrive.getAndClearMutualPCMessage".equals(action)) { //读取消息，并且清空
            MutualMessageManager instance = MutualMessageManager.getInstance();
            ValueCallback<List<MutualPCMessageModel>> callback = new MessageListJsonCallback(jsApiCallback);
            // The read-and-clear is posted through MutualThreadManager, and the message list
            // reaches JS through MessageListJsonCallback.
            MutualThreadManager.postToThread(1, () -> {
                MutualMessageManager.getUnhandledMessages(instance, callback);
            });
            return true;
        } else if ("clouddrive.saveHandledMutualPCMessage".equals(action)) {
            JSONArray arrayData = jsonObject.optJSONArray("data");
            if (arrayData != null) {
                ArrayList<MutualPCMessageModel> messages = new ArrayList<>();
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject1 = arrayData.optJSONObject(i);
                    if (jsonObject1 != null) {
                        String groupId = jsonObject1.optString("group_id");
                        long eventTime = jsonObject1.optLong("event_time");
                        // Only group_id and event_time are copied; missing values become an empty
                        // string and 0.
                        MutualPCMessageModel model = new MutualPCMessageModel();
                        model.setGroupID(groupId);
                        model.setEventTime(eventTime);
                        messages.add(model);
                    }
                }
                // The OK reply is posted to the UI thread after saveHandledMessages returns on the
                // current thread.
                MutualMessageManager.getInstance().saveHandledMessages(messages);
                ThreadManager.post(ThreadManager.THREAD_UI, new OkResultRunnable(jsApiCallback));
            }
            return true;
        } else if ("clouddrive.deleteTransmissionsWithFids".equals(action)) {
            JSONArray arrayFids = jsonObject.optJSONArray("fids");
            ArrayList<String> fids = new ArrayList<>();
            if (arrayFids != null) {
                for (int i = 0; i < arrayFids.length(); i++) {
                    String fid = arrayFids.optString(i);
                    if (!TextUtils.isEmpty(fid)) {
                        fids.add(fid);
                    }
                }
            }
            // A missing fids array, or one holding only empty strings, still reaches
            // deleteRecordsByFids as an empty list.
            TorneVoDBHelper.TransferCallback backupSubCardListener = new DbResultCallback(this, jsApiCallback);
            TorneVoDBHelper.deleteRecordsByFids(fids, backupSubCardListener);
            return true;
        } else if ("clouddrive.getTransmissionRecordsCount".equals(action)) {
            // The count query needs no arguments and answers through the same DbResultCallback
            // type as the delete branch.
            TorneVoDBHelper.queryRecordsCount(new DbResultCallback(this, jsApiCallback));
            return true;
        }
        return false;
    }
}
