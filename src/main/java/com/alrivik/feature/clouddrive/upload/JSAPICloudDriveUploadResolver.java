/*
 * Serves the cloud-drive upload JS API. handleCloudDriveApi matches an action string, waits for
 * the upload service through UploadServiceManager.runWhenConnected, and passes the connected
 * FileUploadManager2 to a static handler. That handler reads the JSON params and replies through
 * the JsApiCallback. Query handlers read records of a session and turn them into JSON with
 * FileUploadRecordHelper. Mutating handlers create, resume, pause or delete records and keep
 * UploadNotificationManager in step. Creating a task, handling a record and handling a session
 * first need storage access, either through SafImportHelper or a runtime permission request;
 * create requests may name an account by expected_uid, which is loaded and checked for
 * authorization.
 */
package com.alrivik.feature.clouddrive.upload;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.common.saf.SafImportHelper;
import jsapi.JsApiCallback;
import com.uc.base.jssdk.JSApiResult;
import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveNames;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.clouddrive.notification.UploadNotificationManager;
import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import app.clouddrive.upload2.UploadSessionManager;
import app.clouddrive.upload3.GeneratedImageFileCleaner;
import app.clouddrive.upload3.ResolverUploadCallback;

import message.MessageCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSAPICloudDriveUploadResolver {

    /**
     * Reused for every invalid-parameter reply; the message is empty, so the caller learns only
     * the status.
     */
    private static final JSApiResult invalidParamResult = new JSApiResult(
            JSApiResult.JsResultStatus.INVALID_PARAM,
            ""
    );
    /**
     * Reused for every unexpected failure, including caught exceptions, JSON errors and a denied
     * storage permission.
     */
    private static final JSApiResult unknownErrorResult = new JSApiResult(
            JSApiResult.JsResultStatus.UNKNOWN_ERROR,
            ""
    );

    /**
     * Returns true for every action listed here, even when the reply is sent later from a
     * callback, and false for any other action. Most actions run only after the upload service has
     * connected.
     */
    public boolean handleCloudDriveApi(String action, JSONObject params, JsApiCallback callback) {
        boolean isSupport = true;
        if ("clouddrive.getUpload".equals(action)) {
            UploadServiceManager.InstanceHolder.get().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(FileUploadManager2 uploadManager) {
                    getUpload(JSAPICloudDriveUploadResolver.this, uploadManager, params, callback);
                }
            });
        } else if ("clouddrive.getUploadList".equals(action)) {
            UploadServiceManager.InstanceHolder.get().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(FileUploadManager2 uploadManager) {
                    getUploadList(JSAPICloudDriveUploadResolver.this, uploadManager, params, callback);
                }
            });
        } else if ("clouddrive.getUploadListV2".equals(action)) {
            UploadServiceManager.InstanceHolder.get().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(FileUploadManager2 uploadManager) {
                    getUploadListV2(JSAPICloudDriveUploadResolver.this, uploadManager, params, callback);
                }
            });
        } else if ("clouddrive.getFailedUploadInfo".equals(action)) {
            // The session id is read now, at dispatch, rather than after the service connects, and
            // is handed to ResolverUploadCallback together with the params.
            final String sessionId = CloudDriveHelper.getSessionId();
            UploadServiceManager.InstanceHolder.get().runWhenConnected(
                    new ResolverUploadCallback(JSAPICloudDriveUploadResolver.this, sessionId, params, callback)
            );
        } else if ("clouddrive.getUploadRemainSize".equals(action)) {
            UploadServiceManager.InstanceHolder.get().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(FileUploadManager2 uploadManager) {
                    getUploadRemainSize(JSAPICloudDriveUploadResolver.this, uploadManager, callback);
                }
            });
        } else if ("clouddrive.createUpload".equals(action)) {
            // Without params no account check is possible, so the request is rejected before any
            // service work.
            if (params == null) {
                callback.reply(invalidParamResult);
                return true;
            }

            // expected_uid 预检查：探测请求、携带 expected_uid 或含指定 upload_mode 的任务，须能按 expected_uid 加载到账号
            final Object uidObj = params.opt("expected_uid");
            final UploadAccountSnapshot explicitAccount;
            // Only a JSON boolean true marks a probe; a string such as "true" fails
            // Boolean.TRUE.equals and the request is treated as a normal create.
            final boolean isProbe = Boolean.TRUE.equals(params.opt("expected_uid_probe"));
            // An explicit or probed uid must be a String that loadSession resolves; a missing,
            // numeric or unknown uid ends with account_mismatch. has() is true even when the key
            // maps to a non-string value.
            if (isProbe || params.has("expected_uid")) {
                explicitAccount = uidObj instanceof String
                        ? UploadAuthHelper.loadSession((String) uidObj) : null;

                if (explicitAccount == null) {
                    replyWithFailCode(callback, "account_mismatch");
                    return true;
                }
            } else {
                // Without expected_uid, one data item in the subject cutout upload mode is enough
                // to demand an account.
                boolean hasSubjectCutoutTask = false;
                JSONArray taskData = params.optJSONArray("data");
                if (taskData != null) {
                    for (int i = 0; i < taskData.length(); i++) {
                        JSONObject obj = taskData.optJSONObject(i);
                        if (obj != null && obj.optInt("upload_mode") == UploadAuthHelper.subjectCutoutUploadMode) {
                            hasSubjectCutoutTask = true;
                            break;
                        }
                    }
                }
                explicitAccount = hasSubjectCutoutTask && uidObj instanceof String
                        ? UploadAuthHelper.loadSession((String) uidObj) : null;
                // Because this branch runs only when expected_uid is absent, a subject cutout task
                // ends here with account_mismatch. Requests without such a task go on with a null
                // account, which means the current login session.
                if (hasSubjectCutoutTask && explicitAccount == null) {
                    replyWithFailCode(callback, "account_mismatch");
                    return true;
                }
            }

            // A probe only checks that the account resolves. It returns here and never reaches
            // createUpload or the storage permission request.
            if (isProbe) {
                // 探测请求：data 为空时同步返回成功（不走 createUploadTask）
                JSONArray probeData = params.optJSONArray("data");
                // Only an explicitly empty data array counts as a valid probe; a missing data key
                // or any items get invalid_param.
                if (probeData != null && probeData.length() == 0) {
                    try {
                        JSONObject ok = new JSONObject();
                        // The success body has the shape of a create reply, with empty data and
                        // record_ids, plus expected_uid_version 1.
                        ok.put("expected_uid_version", 1);
                        ok.put("data", new JSONArray());
                        ok.put("record_ids", new JSONArray());
                        callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, ok));
                    } catch (JSONException e) {
                        callback.reply(unknownErrorResult);
                    }
                } else {
                    replyWithFailCode(callback, "invalid_param");
                }
                return true;
            }

            // explicitAccount is final, so the lambda captures the account loaded above; it stays
            // null when no uid was required.
            UploadServiceManager.InstanceHolder.get().runWhenConnected(manager ->
                    createUpload(this, explicitAccount, callback, params, manager));
        } else if ("clouddrive.handleUpload".equals(action)) {
            UploadServiceManager.InstanceHolder.get().runWhenConnected(manager -> handleUpload(this, params, callback, manager));
        } else if ("clouddrive.deleteUploadList".equals(action)) {
            UploadServiceManager.InstanceHolder.get().runWhenConnected(new UploadServiceManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady(FileUploadManager2 uploadManager) {
                    deleteUploadList(JSAPICloudDriveUploadResolver.this, uploadManager, params, callback);
                }
            });
        } else if ("clouddrive.handleUploadSession".equals(action)) {
            UploadServiceManager.InstanceHolder.get()
                    .runWhenConnected(manager -> handleUploadSession(this, params, callback, manager));
        } else if ("clouddrive.onUploadStateChange".equals(action)) {
            // Both state-change actions only echo the params back as an OK result; no upload state
            // is read or changed.
            callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, params));
        } else if ("clouddrive.onUploadSessionStateChange".equals(action)) {
            callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, params));
        } else {
            isSupport = false;
        }

        return isSupport;
    }

    /**
     * Deletes upload records of the current session. It deletes either the given ids or, when
     * exclude is true, every record in the states chosen by record_type except the given ids.
     * Empty ids are skipped, so exclude with no ids selects all matching records, while exclude
     * false with no ids passes an empty list.
     */
    static void deleteUploadList(JSAPICloudDriveUploadResolver uploadResolver,
                                 FileUploadManager2 uploadManager, JSONObject params, JsApiCallback callback) {
        if (params == null) {
            callback.reply(invalidParamResult);
            return;
        }

        final boolean except = params.optBoolean("exclude");
        final JSONArray ids = params.optJSONArray("record_ids");
        final List<String> idList = new ArrayList<>();
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                String id = ids.optString(i);
                if (!TextUtils.isEmpty(id)) {
                    idList.add(id);
                }
            }
        }

        // The query and the deletion run on a ThreadManager worker, so the reply is sent from that
        // thread after deleteRecords returns.
        ThreadManager.execute(() -> {
            try {
                final String sessionId = CloudDriveHelper.getSessionId();
                final List<String> realIdList;
                if (except) {
                    // record_type defaults to -1, which selects all six states; for example,
                    // record_type 2 with ids [a] deletes every failed record except a.
                    int[] recordStates = getStatesByRecordType(params.optInt("record_type", -1));
                    HashSet<String> exceSet = new HashSet<>(idList);
                    // Uses the same argument pattern as getUploadRemainSize. Records with an empty
                    // id are dropped, and the HashSet removes duplicate ids.
                    List<FileUploadRecord> recordList = uploadManager.queryRecords(sessionId,
                            recordStates, 0, 0, true, "", 0, false);
                    HashSet<String> realSet = new HashSet<>();
                    for (FileUploadRecord record : recordList) {
                        final String recordId = record.getRecordId();
                        if (!TextUtils.isEmpty(recordId) && !exceSet.contains(recordId)) {
                            realSet.add(recordId);
                        }
                    }
                    realIdList = new ArrayList<>(realSet);
                } else {
                    realIdList = idList;
                }

                // Notification entries are removed before the records, using the same id list.
                UploadNotificationManager.removeRecords(realIdList);
                uploadManager.deleteRecords(sessionId, realIdList, false);

                JSONObject object = new JSONObject();
                object.put("result", 1);
                callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
            } catch (Exception e) {
                ULog.e("JSAPICloudDriveUploadResolver", "[DeleteUploadList] error: " + e.getMessage());
                callback.reply(unknownErrorResult);
            }
        });
    }

    /**
     * A missing record is not an error status: the reply is OK with result 0 and fail_code -10003.
     * A found record is returned in its JSON form plus result 1.
     */
    static void getUpload(JSAPICloudDriveUploadResolver uploadResolver,
                          FileUploadManager2 uploadManager, JSONObject params, JsApiCallback callback) {
        if (params == null) {
            callback.reply(invalidParamResult);
            return;
        }

        final String recordId = params.optString("record_id");
        if (TextUtils.isEmpty(recordId)) {
            callback.reply(invalidParamResult);
            return;
        }

        try {
            final String sessionId = CloudDriveHelper.getSessionId();
            FileUploadRecord record = uploadManager.getRecord(sessionId, recordId);
            JSONObject object;
            if (record != null) {
                object = FileUploadRecordHelper.toJsonObject(record);
                object.put("result", 1);
            } else {
                object = new JSONObject();
                object.put("result", 0);
                object.put("fail_code", -10003);
            }

            callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
        } catch (Exception e) {
            callback.reply(unknownErrorResult);
        }
    }

    /**
     * record_type 0 returns records by state, with a count from getTotalSize; 1 returns uploaded
     * records with the uploaded count. Values above 1 are rejected; a negative value passes the
     * check and matches neither branch, giving total_count 0 and an empty data array.
     */
    static void getUploadList(JSAPICloudDriveUploadResolver uploadResolver,
                              FileUploadManager2 uploadManager, JSONObject params, JsApiCallback callback) {
        if (params == null) {
            callback.reply(invalidParamResult);
            return;
        }

        final int type = params.optInt("record_type", 0);
        if (type > 1) {
            callback.reply(invalidParamResult);
            return;
        }

        // last_record_id is used only for type 1, and length defaults to 10.
        final String lastRecordId = params.optString("last_record_id");
        final int length = params.optInt("length", 10);

        try {
            final String sessionId = CloudDriveHelper.getSessionId();
            long totalCount = 0;
            List<FileUploadRecord> recordList = null;
            if (type == 0) {
                totalCount = uploadManager.getTotalSize(sessionId);
                recordList = uploadManager.getRecordsByState(sessionId, length);
            } else if (type == 1) {
                final FileUploadRecord.State state = FileUploadRecord.State.Uploaded;
                totalCount = uploadManager.getSizeByState(sessionId, state.code());
                recordList = uploadManager.queryFilteredRecords(sessionId, state.code(),
                        lastRecordId, length, true, true);
            }

            JSONObject object = new JSONObject();
            object.put("total_count", totalCount);
            JSONArray array = new JSONArray();
            if (recordList != null) {
                for (FileUploadRecord record : recordList) {
                    array.put(FileUploadRecordHelper.toJsonObject(record));
                }
            }

            object.put("data", array);
            callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
        } catch (Exception e) {
            callback.reply(unknownErrorResult);
        }
    }

    /**
     * Unlike getUploadList, record_type defaults to -1 and maps through getStatesByRecordType. So
     * -1 or any other negative value asks for all states, 0 for Queueing, Suspend, Uploading and
     * Pause, 1 for Uploaded and 2 for Fail; values above 2 are rejected.
     */
    static void getUploadListV2(JSAPICloudDriveUploadResolver uploadResolver, FileUploadManager2 uploadManager, JSONObject params, JsApiCallback callback) {
        if (params == null) {
            callback.reply(invalidParamResult);
            return;
        }

        final int type = params.optInt("record_type", -1);
        if (type > 2) {
            callback.reply(invalidParamResult);
            return;
        }

        int[] recordStates = getStatesByRecordType(type);
        // Time bounds default to 0, last_record_id to empty and length to -1; how they limit the
        // result is left to queryRecords and countRecords.
        final long startTime = params.optLong("start_search_time", 0L);
        final long endTime = params.optLong("end_search_time", 0L);
        final String lastRecordId = params.optString("last_record_id", "");
        final int length = params.optInt("length", -1);
        try {
            final String sessionId = CloudDriveHelper.getSessionId();
            final boolean isGetCountOnly = params.optBoolean("get_count_only", false);
            JSONObject responseJson = new JSONObject();
            // get_count_only returns only total_count, with no data array; otherwise only data is
            // returned, without a count.
            if (isGetCountOnly) {
                int count = uploadManager.countRecords(sessionId, recordStates, startTime, endTime, true);
                responseJson.put("total_count", count);
            } else {
                List<FileUploadRecord> recordList = uploadManager.queryRecords(sessionId,
                        recordStates, startTime, endTime, true, lastRecordId, length, true);
                JSONArray data = new JSONArray();
                if (recordList != null) {
                    for (FileUploadRecord record : recordList) {
                        data.put(FileUploadRecordHelper.toJsonObject(record));
                    }
                }
                responseJson.put("data", data);
            }

            callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, responseJson));
        } catch (Exception e) {
            ULog.i("JSAPICloudDriveUploadResolver", "handleGetUploadListV2 error: " + e.getMessage());
            callback.reply(unknownErrorResult);
        }
    }

    /**
     * Sums the bytes still to send over records in the Queueing, Suspend, Uploading and Pause
     * states, and counts the records that still have bytes left.
     */
    static void getUploadRemainSize(JSAPICloudDriveUploadResolver uploadResolver, FileUploadManager2 uploadManager, JsApiCallback callback) {
        try {
            final String sessionId = CloudDriveHelper.getSessionId();
            int[] recordStates = getStatesByRecordType(0);
            List<FileUploadRecord> recordList = uploadManager.queryRecords(sessionId,
                    recordStates, 0L, 0L, true, "", 0, false);
            long remainSize = 0;
            long remainCount = 0;
            if (recordList != null) {
                for (FileUploadRecord record : recordList) {
                    // Each size is clamped at zero before subtracting, and the difference is
                    // clamped too. Total 100 and uploaded 40 add 60 and count the record, while
                    // uploaded 120 adds 0 and is not counted.
                    long totalSize = Math.max(record.getTotalSize(), 0);
                    long uploadSize = Math.max(record.getUploadedSize(), 0);
                    long someSize = Math.max(totalSize - uploadSize, 0);
                    remainSize += someSize;
                    if (someSize > 0) {
                        remainCount++;
                    }
                }
            }

            JSONObject data = new JSONObject();
            data.put("remain_size", remainSize);
            data.put("remain_count", remainCount);

            JSONObject responseJson = new JSONObject();
            responseJson.put("data", data);
            callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, responseJson));
        } catch (Exception e) {
            ULog.i("JSAPICloudDriveUploadResolver", "handleGetUploadRemainSize error: " + e.getMessage());
            callback.reply(unknownErrorResult);
        }
    }

    /**
     * Runs handleSession at once when SafImportHelper reports access. Otherwise it asks for a
     * required storage permission in the cloud drive scene, runs handleSession only on grant, and
     * replies unknown error on denial.
     */
    public static void handleUploadSession(JSAPICloudDriveUploadResolver uploadResolver, JSONObject params, JsApiCallback callback, FileUploadManager2 uploadManager) {
        if (SafImportHelper.isAvailable()) {
            uploadResolver.handleSession(uploadManager, params, callback);
        } else {
            ValueCallback<Boolean> grantCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value) {
                        uploadResolver.handleSession(uploadManager, params, callback);
                    } else {
                        callback.reply(unknownErrorResult);
                    }
                }
            };

            PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
            builder.setRequired(true);
            builder.setTag("CloudDrive_JsApiHandleUploadSession");
            PermissionsUtil.requestPermission(grantCallback,
                    new PermissionRequest(builder),
                    StorageScene.CLOUD_DRIVE);
        }
    }

    /**
     * Same permission gate as handleUploadSession, leading to handleUploadRecord, with its own
     * request tag.
     */
    public static void handleUpload(JSAPICloudDriveUploadResolver uploadResolver,
                                    JSONObject params, JsApiCallback callback, FileUploadManager2 uploadManager) {
        if (SafImportHelper.isAvailable()) {
            uploadResolver.handleUploadRecord(uploadManager, params, callback);
        } else {
            ValueCallback<Boolean> grantCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value) {
                        uploadResolver.handleUploadRecord(uploadManager, params, callback);
                    } else {
                        callback.reply(unknownErrorResult);
                    }
                }
            };

            PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
            builder.setRequired(true);
            builder.setTag("CloudDrive_JsApiHandleUpload");
            PermissionsUtil.requestPermission(grantCallback,
                    new PermissionRequest(builder),
                    StorageScene.CLOUD_DRIVE);
        }
    }

    /**
     * Authorization of an explicit account is checked before any permission prompt, and
     * createUploadTask checks it again after the prompt.
     */
    public static void createUpload(JSAPICloudDriveUploadResolver uploadResolver,
                                    UploadAccountSnapshot explicitAccount, JsApiCallback callback,
                                    JSONObject params, FileUploadManager2 uploadManager) {
        if (explicitAccount != null && !UploadAuthHelper.isAuthorized(explicitAccount)) {
            replyWithFailCode(callback, "account_mismatch");
            return;
        }
        if (SafImportHelper.isAvailable()) {
            uploadResolver.createUploadTask(uploadManager, params, callback, explicitAccount);
        } else {
            ValueCallback<Boolean> grantCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value) {
                        uploadResolver.createUploadTask(uploadManager, params, callback, explicitAccount);
                    } else {
                        callback.reply(unknownErrorResult);
                    }
                }
            };

            PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
            builder.setRequired(true);
            builder.setTag("CloudDrive_JsApiCreateUpload");
            PermissionsUtil.requestPermission(grantCallback,
                    new PermissionRequest(builder),
                    StorageScene.CLOUD_DRIVE);
        }
    }

    /**
     * Collects failed records of the given session whose resolved fail code equals the requested
     * one. It reports their ids and name spaces, the total of their sizes and the latest
     * end_upload_time.
     */
    public static void getFailedUploadInfo(JSAPICloudDriveUploadResolver uploadResolver,
                                           final String sessionId, JSONObject params, JsApiCallback callback) {
        if (params == null) {
            callback.reply(invalidParamResult);
            return;
        }

        final int failCode;
        // getInt throws when fail_code is missing or not convertible to an int, and that turns
        // into an invalid-param reply.
        try {
            failCode = params.getInt("fail_code");
        } catch (Exception e) {
            callback.reply(invalidParamResult);
            return;
        }

        try {
            if (TextUtils.isEmpty(sessionId)) {
                ULog.w("JSAPICloudDriveUploadResolver", "[UploadSpaceRecovery] 查询拒绝：会话为空");
                callback.reply(unknownErrorResult);
                return;
            }

            // Rows are read straight from the statistics query of FileUploadManager, not from
            // FileUploadManager2, and are filtered to this session and the Fail state.
            final String[] columns = {
                    "record_id",
                    "record_file_path",
                    "record_file_uri",
                    "record_meta_info"
            };
            final String selection = "session_id = ? AND record_state = ?";
            final String[] queryParams = {sessionId, String.valueOf(FileUploadRecord.State.Fail.code())};

            List<Map<String, Object>> recordList = FileUploadManager
                    .getInstance().queryStatistics(columns, selection, queryParams, null, null, null);

            JSONArray recordArray = new JSONArray();
            long sumTotalSize = 0;
            long latestFailTime = 0;

            for (Map<String, Object> map : recordList) {
                // A row whose meta info is missing, is not JSON or lacks state_code throws, and
                // the whole query fails with unknown error.
                JSONObject metaInfo = new JSONObject((String) map.get("record_meta_info"));
                int stateCode = metaInfo.getInt("state_code");
                // For the requested code 32003, a row must already store 32003 as its state code
                // before resolveFailCode runs. For other codes, every failed row is resolved from
                // its path, uri and state code and then compared.
                if (failCode != 32003
                        || stateCode == failCode) {
                    FileUploadRecord tempRecord = new FileUploadRecord();
                    tempRecord.setFilePath((String) map.get("record_file_path"));
                    tempRecord.setFileUri((String) map.get("record_file_uri"));
                    int finalFailCode = CloudDriveNames.resolveFailCode(tempRecord, stateCode);
                    if (finalFailCode == failCode) {
                        final String recordId = (String) map.get("record_id");
                        long recordTotalSize = metaInfo.getLong("total_size");
                        // One bad row rejects the whole reply. The sum is guarded without
                        // overflowing: with sumTotalSize at Long.MAX_VALUE - 5, a record of 10
                        // bytes fails because Long.MAX_VALUE - 10 is smaller than the sum.
                        if (TextUtils.isEmpty(recordId) || recordTotalSize < 0 || sumTotalSize > Long.MAX_VALUE - recordTotalSize) {
                            ULog.w("JSAPICloudDriveUploadResolver",
                                    "[UploadSpaceRecovery] 查询拒绝：元数据无效或大小溢出, 任务标识缺失=" + TextUtils.isEmpty(recordId) + ", 大小为负=" + (recordTotalSize < 0) + ", 大小溢出=" + (recordTotalSize >= 0 && sumTotalSize > Long.MAX_VALUE - recordTotalSize));
                            callback.reply(unknownErrorResult);
                            return;
                        }

                        JSONObject recordJson = new JSONObject();
                        recordJson.put("record_id", recordId);
                        // name_space defaults to 0 when upload_info is absent, empty or lacks the
                        // key; upload_info is held as a JSON string inside the meta info.
                        int nameSpace = 0;
                        final String uploadInfoStr = metaInfo.optString("upload_info");
                        if (!TextUtils.isEmpty(uploadInfoStr)) {
                            final JSONObject uploadInfo = new JSONObject(uploadInfoStr);
                            if (uploadInfo.has("name_space")) {
                                nameSpace = uploadInfo.getInt("name_space");
                            }
                        }
                        recordJson.put("name_space", nameSpace);
                        recordArray.put(recordJson);

                        sumTotalSize += recordTotalSize;
                        // latest_fail_time is the largest end_upload_time among matching records,
                        // and 0 when none has one.
                        latestFailTime = Math.max(latestFailTime, metaInfo.optLong("end_upload_time", 0));
                    }
                }
            }

            JSONObject resultObject = new JSONObject();
            resultObject.put("records", recordArray);
            resultObject.put("total_size", sumTotalSize);
            resultObject.put("latest_fail_time", latestFailTime);
            callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, resultObject));
        } catch (Exception e) {
            ULog.e("JSAPICloudDriveUploadResolver", "getFailedUploadInfo error", e);
            callback.reply(unknownErrorResult);
        }
    }

    /**
     * Package-level access to the shared result objects.
     */
    static JSApiResult getInvalidParamResult() {
        return invalidParamResult;
    }

    static JSApiResult getUnknownErrorResult() {
        return unknownErrorResult;
    }

    /**
     * Maps a record type to state codes: 0 gives Queueing, Suspend, Uploading and Pause; 1 gives
     * Uploaded; 2 gives Fail; any other value gives all six states. A new array is built on each
     * call.
     */
    @NonNull
    private static int[] getStatesByRecordType(int type) {
        final int[] filterStates;
        if (type == 0) {
            filterStates = new int[]{
                    FileUploadRecord.State.Queueing.code(),
                    FileUploadRecord.State.Suspend.code(),
                    FileUploadRecord.State.Uploading.code(),
                    FileUploadRecord.State.Pause.code(),
            };
        } else if (type == 1) {
            filterStates = new int[]{
                    FileUploadRecord.State.Uploaded.code(),
            };
        } else if (type == 2) {
            filterStates = new int[]{
                    FileUploadRecord.State.Fail.code(),
            };
        } else {
            filterStates = new int[]{
                    FileUploadRecord.State.Queueing.code(),
                    FileUploadRecord.State.Suspend.code(),
                    FileUploadRecord.State.Uploading.code(),
                    FileUploadRecord.State.Pause.code(),
                    FileUploadRecord.State.Uploaded.code(),
                    FileUploadRecord.State.Fail.code()
            };
        }

        return filterStates;
    }

    /**
     * Builds one FileUploadRecord for each data item that has a file path or uri. It hands the
     * records to UploadSessionManager in simple mode, or to uploadManager.addFiles otherwise;
     * items with neither are returned in data with fail_code -10001. A validation failure inside
     * the loop replies and returns before any record is added.
     */
    private void createUploadTask(FileUploadManager2 uploadManager, JSONObject params, JsApiCallback callback, UploadAccountSnapshot explicitAccount) {
        if (params == null) {
            callback.reply(invalidParamResult);
            return;
        }

        final JSONArray array = params.optJSONArray("data");
        if (array == null || array.length() == 0) {
            callback.reply(invalidParamResult);
            return;
        }

        final boolean needWifi = params.optBoolean("wifi_only", false);
        final boolean showToast = params.optBoolean("showToast", false);
        final String sessionType = params.optString("session_type", "");

        // 预检查：校验账号授权
        if (explicitAccount != null && !UploadAuthHelper.isAuthorized(explicitAccount)) {
            replyWithFailCode(callback, "account_mismatch");
            return;
        }

        // 指定账号时使用其 uid 作为会话，否则使用当前登录会话
        final String sessionId;
        // With an explicit account, the records go to the session named by its user id, not to the
        // logged-in one.
        if (explicitAccount != null) {
            sessionId = explicitAccount.getUserId();
        } else {
            sessionId = CloudDriveHelper.getSessionId();
        }

        if (TextUtils.isEmpty(sessionId)) {
            callback.reply(unknownErrorResult);
            return;
        }

        try {
            final long startTime = SystemClock.uptimeMillis();
            final List<FileUploadRecord> reviewList = new ArrayList<>();
            final JSONArray failRecord = new JSONArray();
            final boolean isSimpleMode = "simple".equals(sessionType);
            // An explicit account combined with any session_type is rejected next, so past that
            // check shadowSession is true exactly when an explicit account is given.
            final boolean shadowSession = explicitAccount != null && !isSimpleMode;
            if (explicitAccount != null && !TextUtils.isEmpty(sessionType)) {
                replyWithFailCode(callback, "unsupported_session");
                return;
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // With an explicit account, every item must use the subject cutout mode.
                if (explicitAccount != null
                        && object.optInt("upload_mode") != UploadAuthHelper.subjectCutoutUploadMode) {
                    replyWithFailCode(callback, "unsupported_session");
                    return;
                }
                // A subject cutout item needs an explicit account, no file_uri, and a file_path
                // that GeneratedImageFileCleaner accepts for this session.
                if (object.optInt("upload_mode")
                        == UploadAuthHelper.subjectCutoutUploadMode
                        && (explicitAccount == null
                        || !TextUtils.isEmpty(object.optString("file_uri"))
                        || !GeneratedImageFileCleaner.isValidGeneratedFile(
                        object.optString("file_path"), sessionId))) {
                    replyWithFailCode(callback, "invalid_param");
                    return;
                }
                if (explicitAccount != null) {
                    // The resolved uid is written into the item, which becomes the record's meta
                    // info below.
                    object.put("expected_uid", sessionId);
                }

                // file_path and file_uri are removed, so they live on the record fields rather
                // than in the meta info. A non-string value fails the cast, and the whole request
                // replies unknown error.
                String path = (String) object.remove("file_path");
                String uri = (String) object.remove("file_uri");
                if (TextUtils.isEmpty(path) && TextUtils.isEmpty(uri)) {
                    ULog.i("JSAPICloudDriveUploadResolver",
                            "createUploadTask: filePath=" + path + ", failCode=-10001");
                    // The copy is taken after the removals, so the returned item carries neither
                    // path nor uri, only its remaining fields and fail_code -10001.
                    JSONObject copyObject = new JSONObject(object.toString());
                    copyObject.put("fail_code", -10001);
                    failRecord.put(copyObject);
                } else {
                    final boolean noUri = TextUtils.isEmpty(uri);
                    final FileUploadRecord record = new FileUploadRecord();
                    // wifi_only sets Suspend before the record is added; otherwise the record
                    // keeps its default state.
                    if (needWifi) {
                        record.setState(FileUploadRecord.State.Suspend);
                    }

                    record.setFilePath(path);
                    record.setFileUri(uri);
                    record.setMetaInfo(object);
                    if (object.optBoolean("same_path_reuse")) {
                        record.setNeedRemoveHistory(true);
                    }
                    record.setShowToastFlag(showToast);

                    String scene = (String) object.remove("scene");
                    if (!TextUtils.isEmpty(scene)) {
                        record.setScene(scene);
                    }

                    // Defaults are filled only for uri-based records.
                    if (!noUri) {
                        FileUploadRecordHelper.fillRecordDefaults(record);
                    }

                    // Simple-mode records get no id here; other records get a random UUID, which
                    // is the id reported in record_ids.
                    if (isSimpleMode) {
                        record.setSessionType("simple");
                    } else {
                        record.setRecordId(UUID.randomUUID().toString());
                    }

                    reviewList.add(record);
                }
            }

            final long createStart = SystemClock.uptimeMillis();
            if (isSimpleMode) {
                if (!UploadSessionManager.INSTANCE.uploadRecords(reviewList)) {
                    callback.reply(unknownErrorResult);
                    return;
                }
            } else {
                // Authorization is checked once more right before the records are added to the
                // account's session.
                if (explicitAccount != null && !UploadAuthHelper.isAuthorized(explicitAccount)) {
                    replyWithFailCode(callback, "account_mismatch");
                    return;
                }
                uploadManager.addFiles(sessionId, reviewList);
                // Notification entries are loaded only when the backup notification is enabled
                // and, with an explicit account, only while it is still authorized.
                if ((explicitAccount == null || UploadAuthHelper.isAuthorized(explicitAccount))
                        && CloudDriveNotificationHelper.isBackupNotifyEnabled()) {
                    UploadNotificationManager.loadRecords(reviewList, true);
                }
            }

            JSONArray recordIds = new JSONArray();
            for (FileUploadRecord record : reviewList) {
                // For an explicit account, ids that the manager cannot return after addFiles are
                // left out of record_ids.
                if (shadowSession && uploadManager.getRecord(sessionId, record.getRecordId()) == null) {
                    continue;
                }
                recordIds.put(record.getRecordId());
            }
            final long endTime = SystemClock.uptimeMillis();
            // createCost covers adding the records and collecting ids; totalCost also includes
            // building the records.
            final long createCost = endTime - createStart;
            CloudDriveStats.PerformanceStats.reportUploadCreate(reviewList.size(), createCost);
            ULog.i("JSAPICloudDriveUploadResolver", "createUploadTask: " + reviewList.size()
                    + ", createCost=" + createCost + ", totalCost=" + (endTime - startTime));

            JSONObject responseJson = new JSONObject();
            responseJson.put("data", failRecord);
            responseJson.put("record_ids", recordIds);
            // If no created record could be read back for an explicit account, the reply still has
            // OK status but carries fail_code create_failed.
            if (shadowSession && !reviewList.isEmpty() && recordIds.length() == 0) {
                responseJson.put("fail_code", "create_failed");
            }

            callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, responseJson));
        } catch (Exception e) {
            ULog.e("JSAPICloudDriveUploadResolver", "createUploadTask error: " + e.getMessage());
            callback.reply(unknownErrorResult);
        }
    }

    /**
     * Failures are reported with OK status and a string fail_code, in the same data and record_ids
     * shape as a successful create. This differs from the numeric fail_code used by getUpload and
     * handleUploadRecord.
     */
    private static void replyWithFailCode(JsApiCallback callback, String code) {
        try {
            JSONObject result = new JSONObject();
            result.put("data", new JSONArray());
            result.put("record_ids", new JSONArray());
            result.put("fail_code", code);
            callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (JSONException e) {
            callback.reply(unknownErrorResult);
        }
    }

    /**
     * Checks params on the calling thread, then runs the action on the UI thread, so both the
     * success reply and the unknown-action reply come from there.
     */
    private void handleSession(FileUploadManager2 uploadManager, JSONObject params, JsApiCallback callback) {
        if (params == null) {
            callback.reply(invalidParamResult);
            return;
        }

        final boolean needWifi = params.optBoolean("wifi_only", false);
        final String action = params.optString("action");
        if (TextUtils.isEmpty(action)) {
            callback.reply(invalidParamResult);
            return;
        }

        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                try {
                    // The session init message is sent before the session id is read, on every
                    // action.
                    MessageCenter.getInstance().sendMessage(MessageDef.MSG_INIT_CLOUD_DRIVE_SESSION_IF_NEED);
                    final String sessionId = CloudDriveHelper.getSessionId();
                    JSONObject object = new JSONObject();
                    object.put("result", 1);

                    ULog.i("JSAPICloudDriveUploadResolver", "[HandleSession] sessionId: "
                            + sessionId + ", action: " + action + ", wifiOnly: " + needWifi);
                    // start and resumeAll both resume the session with the wifi flag, and
                    // resumeAll also calls resumeAllTasks; the other actions ignore wifi_only.
                    boolean resumeSession = "start".equals(action);
                    FileUploadManager2 manager = uploadManager;
                    if (resumeSession) {
                        manager.resumeSession(sessionId, needWifi);
                    } else if ("stop".equals(action)) {
                        manager.pauseSession(sessionId);
                    } else if ("shutdown".equals(action)) {
                        // shutdown goes through UploadManager.getInstance() instead of the
                        // connected manager.
                        UploadManager.getInstance().releaseSession();
                    } else if ("resumeAll".equals(action)) {
                        manager.resumeSession(sessionId, needWifi);
                        manager.resumeAllTasks(sessionId, needWifi);
                    } else if ("pauseAll".equals(action)) {
                        manager.pauseAllTasks(sessionId);
                    } else if ("clearAll".equals(action)) {
                        // clearAll finishes the session and clears all upload notifications.
                        manager.finishSession(sessionId);
                        UploadNotificationManager.clearAll();
                    } else {
                        callback.reply(invalidParamResult);
                        return;
                    }

                    callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
                } catch (Exception e) {
                    callback.reply(unknownErrorResult);
                }
            }
        });
    }

    /**
     * Resumes, pauses or deletes one record. A record id that the resolved session does not hold
     * yields OK with result 0 and fail_code -10003.
     */
    private void handleUploadRecord(FileUploadManager2 uploadManager, JSONObject params, JsApiCallback callback) {
        if (params == null) {
            callback.reply(invalidParamResult);
            return;
        }

        final boolean needWifi = params.optBoolean("wifi_only", false);
        final String recordId = params.optString("record_id");
        final String action = params.optString("action");
        if (TextUtils.isEmpty(recordId) || TextUtils.isEmpty(action)) {
            callback.reply(invalidParamResult);
            return;
        }

        ULog.i("JSAPICloudDriveUploadResolver", "[HandleUpload] recordId: "
                + recordId + ", action: " + action + ", wifiOnly: " + needWifi);

        try {
            // The session comes from resolveSession applied to the session_id param, not from
            // CloudDriveHelper.getSessionId as in the other handlers.
            String sessionId = UploadNetworkState.NetworkStateMonitor.getInstance().resolveSession(params.optString("session_id"));
            final FileUploadManager2 manager = uploadManager;
            if (manager.hasRecord(sessionId, recordId)) {
                JSONObject object = null;
                if ("resume".equals(action)) {
                    final String pdirFid = params.optString("pdir_fid");
                    // A resume with pdir_fid moves the record to another folder and is accepted
                    // only for a record in the Fail state; otherwise unknown error is replied and
                    // nothing is resumed. Without pdir_fid, a record in any state may be resumed.
                    if (!TextUtils.isEmpty(pdirFid)) {
                        final String parentPath = params.optString("parent_path");
                        final FileUploadRecord currentRecord = manager.getRecord(sessionId, recordId);
                        if (currentRecord != null && currentRecord.getState() == FileUploadRecord.State.Fail) {
                            final JSONObject metaInfo = currentRecord.getMetaInfo();
                            // Changing the folder clears the upload id and uploaded size, so the
                            // file is sent again from zero, while the same folder keeps its
                            // progress. dir_name is dropped and the record is saved before
                            // resuming.
                            if (!TextUtils.equals(pdirFid, metaInfo.optString("pdir_fid"))) {
                                currentRecord.setUploadId("");
                                currentRecord.setUploadedSize(0);
                            }

                            metaInfo.put("pdir_fid", pdirFid);
                            metaInfo.put("parent_path", parentPath);
                            metaInfo.remove("dir_name");
                            manager.updateRecord(sessionId, currentRecord);
                        } else {
                            callback.reply(unknownErrorResult);
                            return;
                        }
                    }

                    // updateTaskFlag passes the wifi flag for the resume; the reply is the record
                    // as read afterwards.
                    manager.updateTaskFlag(sessionId, recordId, needWifi);
                    FileUploadRecord record = manager.getRecord(sessionId, recordId);
                    object = FileUploadRecordHelper.toJsonObject(record);
                } else if ("pause".equals(action)) {
                    // pause cancels the task and returns the record as read after cancelling.
                    manager.cancelTask(sessionId, recordId);
                    FileUploadRecord record = manager.getRecord(sessionId, recordId);
                    object = FileUploadRecordHelper.toJsonObject(record);
                } else if ("delete".equals(action)) {
                    // For delete, the notification entry is removed and the record is deleted
                    // from the manager. The reply carries only result 1.
                    UploadNotificationManager
                            .removeRecords(Collections.singletonList(recordId));
                    manager.deleteRecords(sessionId, Collections.singletonList(recordId), false);
                    object = new JSONObject();
                } else {
                    callback.reply(invalidParamResult);
                    return;
                }

                object.put("result", 1);
                callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
            } else {
                JSONObject fail = new JSONObject();
                fail.put("result", 0);
                fail.put("fail_code", -10003);
                callback.reply(new JSApiResult(JSApiResult.JsResultStatus.OK, fail));
            }
        } catch (Exception e) {
            ULog.e("JSAPICloudDriveUploadResolver", "[HandleUpload] recordId: "
                    + recordId + ", error: " + e.getMessage());
            callback.reply(unknownErrorResult);
        }
    }
}
