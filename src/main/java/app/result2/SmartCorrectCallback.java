/*
 * Receives the outcome of the image algorithm started by SmartCorrectNode and finishes that node's
 * step. Each outcome is logged through WamaTaskRecordHelper under the task id. The result callback
 * then gets either a BitmapHolder of the corrected, optionally rotated bitmap or the original
 * holder. Both methods report success, so a failed correction passes the input on rather than
 * stopping the pipeline.
 */
package app.result2;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.Map;

import app.scan.model.BitmapHolder;
import imaging.BitmapEffects;

public class SmartCorrectCallback implements WamaResultCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The source bitmap given to the algorithm; recycled once a different output bitmap exists.
     */
    final Bitmap inputBitmap;
    final Pair inputPair;
    final IProcessNode.ResultCallback callback;
    final IProcessNode.NodeContext context;
    final SmartCorrectNode node;
    final String taskId;

    SmartCorrectCallback(SmartCorrectNode node, String taskId, IProcessNode.ResultCallback callback, IProcessNode.NodeContext context, Pair inputPair, Bitmap inputBitmap) {
        this.node = node;
        this.taskId = taskId;
        this.callback = callback;
        this.context = context;
        this.inputPair = inputPair;
        this.inputBitmap = inputBitmap;
    }

    @Override
    public void onSuccess(String action, Map<String, Object> inputMap, Map<String, String> statisticMap) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, action, inputMap, statisticMap});
            return;
        }
        WamaTaskRecordHelper.recordTask("baizheng", this.taskId, true, 0L, statisticMap, null, false);
        if (!inputMap.containsKey("output_image")) {
            this.callback.onResult(true, this.context, (BitmapHolder) this.inputPair.second);
            return;
        }
        Bitmap bitmap = WamaEngine.getInstance().getBitmapFromMNNCVImage(inputMap, "output_image");
        // The node's rotation is read at callback time; 0 leaves the output as it came.
        if (!(bitmap == null || SmartCorrectNode.getRotation(this.node) == 0)) {
            bitmap = BitmapEffects.rotate(bitmap, SmartCorrectNode.getRotation(this.node));
        }
        // The input is recycled only when a distinct non-null output replaces it, so the original
        // holder stays usable on every fallback below.
        if (!(bitmap == null || bitmap == this.inputBitmap)) {
            this.inputBitmap.recycle();
        }
        if (bitmap == null) {
            ULog.e("camera_process", "positiveBitmap == null");
            this.callback.onResult(true, this.context, (BitmapHolder) this.inputPair.second);
            return;
        }
        this.callback.onResult(true, this.context, new BitmapHolder(bitmap));
    }

    @Override
    public void onError(String action, int errorCode, String errorMessage) throws RemoteException {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, action, Integer.valueOf(errorCode), errorMessage});
            return;
        }
        WamaTaskRecordHelper.recordTask("baizheng", this.taskId, false, 0L, null, errorMessage, false);
        ULog.e("camera_process", "BITMAP_POSITIVE_TASK onError");
        // An engine error still reports success, passing the untouched input holder on.
        this.callback.onResult(true, this.context, (BitmapHolder) this.inputPair.second);
    }
}
