package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Pair;

import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import async.AsyncResult;
import environment.AppEnvironment;

/**
 * Runs the edge detection task on the bitmap of a (bitmap, task name) pair in the on-device
 * engine and gives one AsyncResult: on success the pair (edge points, the run's report values),
 * else a failure. The run is recorded under the record id made before it.
 */
public final class CompleteTask implements io.reactivex.functions.Function {

    public final String[] recordIds;

    public final int[] indexHolder;

    public final boolean showResult;

    public CompleteTask(String[] recordIds, int[] indexHolder, boolean showResult) {
        this.recordIds = recordIds;
        this.indexHolder = indexHolder;
        this.showResult = showResult;
    }

    @Override
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        final Bitmap bitmap = (Bitmap) pair.first;
        final String taskName = (String) pair.second;
        final String recordId = this.recordIds[0];
        return io.reactivex.Observable.create(emitter -> {
            HashMap<String, Object> inputs = new HashMap<>();
            inputs.put("input_video", WamaEngine.getInstance().encodeBitmap(bitmap, taskName));
            AppEnvironment.attachBitmapInfo(bitmap, inputs);
            WamaEngine.getInstance().runImageAlgo(taskName, inputs, new WamaResultCallback() {
                @Override
                public void onSuccess(String name, Map<String, Object> result, Map<String, String> extra) {
                    PointF[] points = toPoints(result == null ? null : result.get("edge_points"));
                    WamaTaskRecordHelper.recordTaskResult(taskName, recordId, points != null, 0L, extra, null, false);
                    emitter.onNext(points != null
                            ? AsyncResult.success(new Pair<>(points, extra))
                            : AsyncResult.failure());
                    emitter.onComplete();
                }

                @Override
                public void onError(String name, int code, String message) {
                    WamaTaskRecordHelper.recordTaskResult(taskName, recordId, false, 0L, null, message, false);
                    emitter.onNext(AsyncResult.failure());
                    emitter.onComplete();
                }
            });
        });
    }

    /** The points of a flat list x1, y1, x2, y2 …; null when it holds fewer than two points. */
    static PointF[] toPoints(Object value) {
        if (!(value instanceof List)) {
            return null;
        }
        List list = (List) value;
        if (list.size() < 4 || list.size() % 2 != 0) {
            return null;
        }
        PointF[] points = new PointF[list.size() / 2];
        for (int i = 0; i < list.size(); i += 2) {
            points[i / 2] = new PointF(((Number) list.get(i)).floatValue(), ((Number) list.get(i + 1)).floatValue());
        }
        return points;
    }
}
