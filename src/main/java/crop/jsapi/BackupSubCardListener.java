package crop.jsapi;

import com.alrivik.business.stat.StatContext;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.HashMap;

import algorithm.AlgorithmResult2;
import tracing.CropLog;

/**
 * The failure side of a JS-API crop: what failed (the end node and its message) is written to the
 * crop log and reported with the request's source, tag and flags, before the JS caller is answered.
 */
final class BackupSubCardListener {

    private BackupSubCardListener() {
    }

    static void handleFailure(AlgorithmResult2 request, String from, DetectRequestBuilder builder,
                              boolean keepOriginal, boolean autoRotate, IProcessNode node) {
        String nodeName = node != null ? node.getNodeName() : null;
        String message = node != null ? node.getErrorMessage() : null;
        CropLog.log("jsApiCrop fail at " + nodeName + ": " + message);
        HashMap<String, String> args = new HashMap<>();
        args.put("from", from);
        args.put("tag", builder != null ? builder.getTag() : null);
        args.put("cache_id", request != null ? request.getCacheId() : null);
        args.put("keep_original", String.valueOf(keepOriginal));
        args.put("auto_rotate", String.valueOf(autoRotate));
        args.put("node", nodeName);
        args.put("msg", message);
        StatContext.trackEvent(null, 19999, "jsapi_crop_fail", null, args);
    }
}
