package com.alrivik.feature.study.main.detector.image;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.cameraasset.api.FlutterResponse;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The "combineLongImage" call of the document Flutter page: the pictures of pathList are joined
 * into one long picture (see {@link LongImageMerger}) off the main thread, and the page is answered
 * on the main thread with the picture's path, or with an error when nothing could be joined.
 */
public final class BackupActionIconClickListener {

    public static final BackupActionIconClickListener INSTANCE = new BackupActionIconClickListener();

    private BackupActionIconClickListener() {
    }

    public void combineLongImage(JSONObject params, MethodChannel.Result result) {
        String fileName = params.getString("fileName");
        JSONArray pathList = params.getJSONArray("pathList");
        if (pathList == null || pathList.isEmpty()) {
            result.error("argument_error", "pathList is empty!", null);
            return;
        }
        final List<String> paths = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.getJSONObject(i).getString("path");
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        ThreadManager.execute(() -> {
            String path = LongImageMerger.INSTANCE.merge(paths, false, 300, 1000, 120, fileName);
            ThreadManager.post(2, () -> {
                if (TextUtils.isEmpty(path)) {
                    result.error("response_error", "combine error", null);
                } else {
                    result.success(FlutterResponse.getSucResp(path));
                }
            });
        });
    }
}
