/*
 * Success handler of the correction chain: logs the time since the node began processing, copies
 * any timing the correction left in the node's costs map into the context stats, then reports
 * success with the corrected bitmap wrapped in a new BitmapHolder.
 */
package app.result2;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.Map;

import app.scan.model.BitmapHolder;
import app.upload5.FileUploadLog;
import functions.Consumer2;

public final class CorrectSuccessConsumer implements Consumer2 {
    public final PaperCorrectNode node;
    /**
     * Wall-clock milliseconds taken in processInner just before the chain was built.
     */
    public final long startTime;
    public final IProcessNode.NodeContext context;
    public final IProcessNode.ResultCallback callback;

    public CorrectSuccessConsumer(PaperCorrectNode node, long startTime, IProcessNode.NodeContext context, IProcessNode.ResultCallback callback) {
        this.node = node;
        this.startTime = startTime;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        Bitmap bitmap = (Bitmap) value;
        PaperCorrectNode paperCorrectNode = this.node;
        System.currentTimeMillis();
        FileUploadLog.logTrace("CorrectPaperNode: " + (System.currentTimeMillis() - this.startTime));
        Map<String, String> costs = paperCorrectNode.costs;
        // The python_tm stat is written only when the correction put a "cost" entry in the map.
        if (costs != null && costs.containsKey("cost")) {
            this.context.extras.putStat(paperCorrectNode.getNodeName(), "python_tm", costs.get("cost"));
        }
        this.callback.onResult(true, this.context, new BitmapHolder(bitmap));
    }
}
