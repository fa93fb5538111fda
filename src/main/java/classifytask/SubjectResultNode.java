package classifytask;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.json.JSONObject;

import app.scan.model.CropResult;

/**
 * Reads the subject out of the subject request's response and passes it on (null when the
 * response has none); it is recorded in the node's extras. It always succeeds.
 */
public class SubjectResultNode extends IProcessNode {

    public SubjectResultNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        CropResult result = (CropResult) input;
        JSONObject json = result != null ? result.getResultJson() : null;
        String subject = json != null ? json.optString("subject", null) : null;
        if (subject != null) {
            context.extras.record(getNodeName(), "result", subject);
        }
        callback.onResult(true, context, subject);
    }
}
