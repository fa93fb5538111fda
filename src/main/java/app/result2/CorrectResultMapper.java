/*
 * flatMap step of the correction chain: unpacks the pair of bitmap and PointF corners built in
 * PaperCorrectNode.processInner and returns the node's correct Single, tagged with the context's
 * request id.
 */
package app.result2;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Pair;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import functions.Function2;

public final class CorrectResultMapper implements Function2 {
    public final PaperCorrectNode node;
    public final IProcessNode.NodeContext context;

    public CorrectResultMapper(PaperCorrectNode node, IProcessNode.NodeContext context) {
        this.node = node;
        this.context = context;
    }

    @Override
    public final Object apply(Object value) {
        PaperCorrectNode paperCorrectNode = this.node;
        Pair pair = (Pair) value;
        return paperCorrectNode.correct((Bitmap) pair.first, (PointF[]) pair.second, this.context.requestId);
    }
}
