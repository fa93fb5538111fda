/*
 * Runs the crop line model's two tasks for the crop editor. snapToLines snaps a dragged quad edge
 * onto detected horizontal and vertical lines and blocks the caller up to 50 ms for the answer,
 * while detectCropLines posts line detection to a background thread and reports through a
 * callback. getEdgeIndices maps an edge name to the two quad corners that edge joins. Each method
 * hands the call to $surgeonFlag when it supports that method's key.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CropSnapHelper {
    private static transient ISurgeon $surgeonFlag;
    /** Model that runs both crop line tasks, snap_line and line detection. */
    static final String CROP_LINE_MODULE = "crop_line";

    /**
     * With the default quad (0,0),(1,0),(1,1),(0,1), top gives corners 0 and 1, both at y 0, and
     * left gives corners 3 and 0, both at x 0. Unknown names fall back to the top pair, and a null
     * name throws from the string switch.
     */
    public static int[] getEdgeIndices(String edgeName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (int[]) surgeon.surgeon$dispatch("1", new Object[]{edgeName});
        } else {
            switch (edgeName) {
                case "left":
                    return new int[]{3, 0};
                case "right":
                    return new int[]{1, 2};
                case "top":
                    return new int[]{0, 1};
                case "bottom":
                    return new int[]{2, 3};
                default:
                    return new int[]{0, 1};
            }
        }
    }

    /**
     * 综合水平和竖直线的位置，计算吸附后的四边形
     *
     * @param originalQuad   原始四边形 [x0,y0, x1,y1, x2,y2, x3,y3]
     * @param draggedEdge    被拖动的边: "top", "right", "bottom", "left"
     * @param sortedHLines   水平线位置列表
     * @param sortedVLines   竖直线位置列表
     * @return 吸附后的四边形
     */
    public static CropQuadState snapToLines(
            float[] originalQuad,
            String draggedEdge,
            Object sortedHLines,
            Object sortedVLines
    ) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (CropQuadState) surgeon.surgeon$dispatch("3", new Object[]{originalQuad, draggedEdge, sortedHLines, sortedVLines});
        } else {
            // Without exactly four corners there is nothing to snap, so null is returned before
            // any task is posted.
            if (originalQuad == null || originalQuad.length != 8) {
                return null;
            }

            final long start = System.currentTimeMillis();
            Map<String, Object> param = new HashMap<>();
            param.put("_task", "snap_line");
            // The model takes the quad as four [x, y] vectors; {0,0,1,0,1,1,0,1} becomes
            // [[0,0],[1,0],[1,1],[0,1]].
            Vector<Vector<Float>> quad = new Vector<>();
            for (int i = 0; i < originalQuad.length / 2; i++) {
                Vector<Float> xy = new Vector();
                xy.add(originalQuad[2 * i]);
                xy.add(originalQuad[2 * i + 1]);
                quad.add(xy);
            }
            param.put("crop_quad", quad);
            param.put("h_lines", sortedHLines);
            param.put("v_lines", sortedVLines);
            param.put("edge_name", draggedEdge);

            CountDownLatch latch = new CountDownLatch(1);
            // results is a one-slot array so the worker task can write the answer that this thread
            // reads after the latch; an interrupt ends the wait just like a timeout.
            final CropQuadState[] results = new CropQuadState[1];
            ThreadManager.postOnWorker(new SnapLineTask(param, start, results, latch));
            // 最多等待 50ms，超时则返回当前结果（可能为 null）
            try {
                latch.await(50, TimeUnit.MILLISECONDS);
            } catch (Throwable throwable) {
                throwable.toString();
            }
            return results[0];
        }
    }

    /**
     * 检测裁剪线
     *
     * @param bitmap       原始图片
     * @param imageId      图片 ID
     * @param editType     编辑类型
     * @param callback     回调
     */
    public static void detectCropLines(
            Bitmap bitmap,
            String imageId,
            String editType,
            ValueCallback<CropPointHolder> callback
    ) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{bitmap, imageId, editType, callback});
        } else {
            if (callback == null) {
                return;
            }
            // Only an unrecycled ARGB_8888 bitmap is copied, as an immutable copy; any other input
            // leaves copy null and the task still runs with it. The caller's own bitmap is never
            // handed to the task.
            Bitmap copy = null;
            if (bitmap != null && !bitmap.isRecycled()) {
                if (bitmap.getConfig() != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                    copy = bitmap.copy(bitmap.getConfig(), false);
                }

            }
            ThreadManager.postOnBackground(new DetectCropTask(imageId, editType, copy, callback));
        }
    }
}
