/*
 * Converts geometry between strings and numbers for translation results and builds standalone
 * translation tasks. joinFloats and parseFloatArray write and read comma-separated float lists,
 * and parseScaledQuad turns an x,y,w,h box into four normalized corner points. createPaperTask
 * assembles a cached-image translation chain with its own task manager.
 */
package app.translation;

import android.graphics.PointF;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import app.study.process2.CacheImageGetNode;
import app.study.process2.TransParamNode;
import app.study.process2.TransResultNode;
import app.cloud.request.ErrorHandlingNode;
import app.result2.ProcessListener;

import java.util.List;

import util.StringUtils2;

public class TransGeometryUtils {
    /**
     * Writes the values comma-separated with no brackets, e.g. {1.0f, 2.5f} gives "1.0,2.5"; null
     * or empty input gives an empty string.
     */
    public static String joinFloats(float[] floats) {
        StringBuilder sb = new StringBuilder();
        if (floats != null && floats.length > 0) {
            for (int i = 0; i < floats.length; i++) {
                sb.append(floats[i]);
                if (i != floats.length - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    public static float[] parseFloatArray(String geometry) {
        if (StringUtils2.isEmpty(geometry)) {
            return null;
        }

        String[] splits = StringUtils2.split(geometry, ",");
        // Exactly eight comma-separated pieces are accepted; any other count returns null.
        if (splits == null || splits.length != 8) {
            return null;
        }

        float[] floats = new float[8];
        for (int i = 0; i < 8; i++) {
            float num;
            try {
                String number = splits[i];
                // Strips one bracket per piece, so "[1,2,3,4,5,6,7,8]" becomes 1 through 8; a
                // piece that fails to parse becomes 0 rather than failing the whole array.
                if (number.startsWith("[")) {
                    number = number.substring(1);
                } else if (number.endsWith("]")) {
                    number = number.substring(0, number.length() - 1);
                }
                num = Float.parseFloat(number);
            } catch (Throwable e) {
                num = 0;
            }
            floats[i] = num;
        }
        return floats;
    }

    /**
     * Expects "x,y,w,h" and a [width, height] list; e.g. "100,50,200,100" with [400, 200] gives
     * left 0.25, top 0.25, right 0.75, bottom 0.75, and the corners are ordered top-left,
     * top-right, bottom-right, bottom-left.
     */
    public static PointF[] parseScaledQuad(String geometry, List<Integer> scaleWidthHeight) {
        if (StringUtils2.isEmpty(geometry)) {
            return null;
        }

        String[] splits = StringUtils2.split(geometry, ",");
        if (splits == null || splits.length != 4) {
            return null;
        }

        if (scaleWidthHeight == null || scaleWidthHeight.size() != 2) {
            return null;
        }

        int scaledHeight = scaleWidthHeight.get(1);
        int scaledWidth = scaleWidthHeight.get(0);
        // Unlike parseFloatArray, a non-numeric piece here is not caught, and its
        // NumberFormatException reaches the caller.
        float x = Float.parseFloat(splits[0]);
        float y = Float.parseFloat(splits[1]);
        float w = Float.parseFloat(splits[2]);
        float h = Float.parseFloat(splits[3]);

        // 四点取值
        float left = x / scaledWidth;
        float top = y / scaledHeight;
        float right = (x + w) / scaledWidth;
        float bottom = (y + h) / scaledHeight;

        PointF[] quad = new PointF[4];
        quad[0] = new PointF(left, top);
        quad[1] = new PointF(right, top);
        quad[2] = new PointF(right, bottom);
        quad[3] = new PointF(left, bottom);
        return quad;
    }


    public static PaperNodeTask createPaperTask(StandardImageInfo imageInfo, ProcessListener resultPresenter, String srcLang, String dstLang) {
        ProcessChain chain = ProcessChain
                .start(new CacheImageGetNode())
                .then(new TransParamNode(srcLang, dstLang))
                .then(new ErrorHandlingNode<>())
                .then(new TransResultNode());
        PaperNodeTask task = new PaperNodeTask(chain);
        task.setTag("new_ocrtranslate").setPaperId("reTrans");
        // Each call builds a fresh single-concurrency manager, and the listener is attached before
        // registration.
        PaperTaskManager taskManager = new PaperTaskManager.PaperTaskBuilder<>().concurrency(1).build();
        if (resultPresenter != null) {
            task.addListener(resultPresenter);
        }
        taskManager.register(imageInfo, task);
        return task;
    }
}
