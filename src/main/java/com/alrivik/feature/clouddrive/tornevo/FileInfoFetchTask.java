/*
 * Fills in file details for PC messages and then hands the list on. run picks out the
 * user_behavior models that lack file content and asks the cloud drive file info endpoint about
 * all their fids in one GET. It then copies each returned item's name, size, cover, type,
 * category, source and parent folder onto the model with the same fid. Models are changed in
 * place, so the list given to the callback carries the new fields. After the fetch, or when there
 * was nothing to fetch, the list goes through MutualPCMessageManager.checkReadStatus in the cloud
 * drive app, or straight to the callback otherwise.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import urlutil.StringCrypto;

/**
 * Posted on thread 1 by MutualMessageManager.filterAndFetchMessages with the manager, the message
 * list and a callback that may be null.
 */
public final class FileInfoFetchTask implements Runnable {
    public final MutualMessageManager manager;
    public final List models;
    public final ValueCallback callback;

    public FileInfoFetchTask(MutualMessageManager mutualMessageManager, List models, ValueCallback callback) {
        this.manager = mutualMessageManager;
        this.models = models;
        this.callback = callback;
    }

    @Override
    public final void run() {
        MutualMessageManager mutualMessageManager = this.manager;
        List<MutualPCMessageModel> list = this.models;
        ValueCallback callback = this.callback;
        mutualMessageManager.getClass();
        // Null or empty lists skip both the fetch and the read check and go to the callback as
        // they are.
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            ArrayList<MutualPCMessageModel> arrayList = new ArrayList<>();
            // Walks backwards, so the fid list comes out reversed: models [A, B, C] with A and C
            // eligible give the order [C, A] and fids "fidC,fidA".
            for (int i = size - 1; i >= 0; i--) {
                MutualPCMessageModel mutualPCMessageModel = list.get(i);
                if ("user_behavior".equals(mutualPCMessageModel.getType()) && !mutualPCMessageModel.fileContentNotNull()) {
                    arrayList.add(mutualPCMessageModel);
                }
            }
            // No eligible models means no request, but the read check below still runs.
            if (!arrayList.isEmpty()) {
                try {
                    StringBuilder fidsBuilder = new StringBuilder();
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (i > 0) {
                            fidsBuilder.append(",");
                        }
                        fidsBuilder.append(arrayList.get(i).getFid());
                    }
                    String fids = fidsBuilder.toString();
                    String tag = CloudDriveConfig.TAG;
                    // The base URL is signed first, and fids, filter_secret_check_fail=1 and
                    // fetch_pdir_name=1 are added to the signed URL.
                    HttpRequest.Builder requestBuilder = Http.get(StringCrypto.addParam(StringCrypto.addParam(StringCrypto.addParam(CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/info/list?uc_param_str=dtmtutpcsnnnvebipfdnprfr"), "fids", fids), "filter_secret_check_fail", "1"), "fetch_pdir_name", "1"));
                    requestBuilder.contentType("application/json");
                    // The auth headers use the current time in milliseconds, as a string.
                    CloudDriveHelper.addAuthHeaders(requestBuilder, String.valueOf(System.currentTimeMillis()));
                    String response = CloudDriveHelper.readResponseBody(requestBuilder.execute());
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        // Only code 0 is accepted; a missing code counts as -1 and leaves every
                        // model untouched.
                        if (json.optInt("code", -1) == 0) {
                            JSONArray dataArray = json.optJSONArray("data");
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject item = dataArray.optJSONObject(i);
                                    String fid = item.optString("fid");
                                    String pdirName = item.optString("pdir_name");
                                    String pdirFid = item.optString("pdir_fid");
                                    String fileName = item.optString("file_name");
                                    int category = item.optInt("category");
                                    String thumbnail = item.optString("thumbnail");
                                    long fileSize = item.optLong("size");
                                    item.optLong("duration");
                                    // Maps the server category to the local file type; folders stay 0
                                    int fileType = 0;
                                    // Example: file_type 1 with category 3 gives fileType 2,
                                    // category 5 or 0 gives 7, and file_type 0 gives 0 whatever
                                    // the category.
                                    if (item.optInt("file_type") != 0) {
                                        if (category == 1) {
                                            fileType = 3;
                                        } else if (category == 2) {
                                            fileType = 4;
                                        } else if (category == 3) {
                                            fileType = 2;
                                        } else if (category == 4) {
                                            fileType = 5;
                                        } else if (category == 6) {
                                            fileType = 1;
                                        } else if (category == 7) {
                                            fileType = 6;
                                        } else {
                                            fileType = 7;
                                        }
                                    }
                                    // Unlike the opt reads above, getString throws when
                                    // file_source is missing; the catch below then ends the loop,
                                    // so later items are not applied.
                                    String string = item.getString("file_source");
                                    // Only the first model in the reversed list with a matching
                                    // fid is updated, so when two messages share a fid only the
                                    // later one in the original list gets the details.
                                    for (MutualPCMessageModel model : arrayList) {
                                        if (!model.getFid().equals(fid)) {
                                            continue;
                                        }
                                        model.setCover(thumbnail);
                                        model.setFileName(fileName);
                                        model.setFileSize(fileSize);
                                        model.setFileType(fileType);
                                        model.setCategory(category);
                                        model.setFileSource(string);
                                        model.setPdirFid(pdirFid);
                                        model.setPdirName(pdirName);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Network and JSON failures are swallowed; models keep whatever fields were
                    // set before the failure and the list is still delivered below.
                    e.toString();
                }
            }
            // Runs whether or not the fetch succeeded, and checkReadStatus receives the full list,
            // not only the models that were fetched.
            if (CloudDriveHelper.isCloudDriveApp()) {
                MutualPCMessageManager.checkReadStatus(list, new ToolPanelCallback(callback));
            } else if (callback != null) {
                callback.onReceiveValue(list);
            }
        } else if (callback != null) {
            callback.onReceiveValue(list);
        }
    }
}
