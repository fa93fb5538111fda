package editflow;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * The last step of the privacy chain, kept for the older read-only result: it hands the tagged
 * image on unchanged.
 */
public class RoCompatNode extends IProcessNode<Object, Object, Object> {

    public RoCompatNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                @NonNull ResultCallback<Object, Object> callback) {
        callback.onResult(true, context, input);
    }
}
