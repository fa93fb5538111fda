/*
 * Guard step that fails the flow with the error message "manual_release" once the editor reports
 * that it has been released, and succeeds otherwise; no data passes in or out.
 */
package edit.smartdet;

import androidx.annotation.NonNull;

import app.paper.edit.PaperEditor;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class ReleaseCheckNode extends IProcessNode<Void, Void, PaperEditor> {

    public ReleaseCheckNode(String nodeName) {
        super(nodeName);
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperEditor> nodeContext,
                                Void input, @NonNull ResultCallback<Void, PaperEditor> callback) {
        if (nodeContext.globalData.isReleased()) {
            setErrorMessage("manual_release");
            callback.onResult(false, nodeContext, null);
        } else {
            callback.onResult(true, nodeContext, null);
        }
    }
}
