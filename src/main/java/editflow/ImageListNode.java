package editflow;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.ArrayList;
import java.util.List;

import app.paper.edit.PaperEditor;
import pagerequest.PaperProcessListener;

/**
 * The last step of a page's init chain: runs the page's observers one after another, each on
 * the page, and succeeds when every one of them reports true. The first one that reports false
 * fails the step and the observers after it do not run; with no observers the step succeeds.
 */
public class ImageListNode extends IProcessNode<Object, Object, PaperEditor> {

    private final List<PaperProcessListener> listeners;

    public ImageListNode(List<PaperProcessListener> listeners) {
        super("image_list");
        this.listeners = listeners != null ? new ArrayList<>(listeners) : new ArrayList<>();
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperEditor> context, Object input,
                                @NonNull ResultCallback<Object, PaperEditor> callback) {
        runFrom(0, context, input, callback);
    }

    private void runFrom(int index, NodeContext<PaperEditor> context, Object input,
                         ResultCallback<Object, PaperEditor> callback) {
        if (index >= listeners.size()) {
            callback.onResult(true, context, input);
            return;
        }
        PaperProcessListener listener = listeners.get(index);
        if (listener == null) {
            runFrom(index + 1, context, input, callback);
            return;
        }
        ValueCallback<Boolean> next = ok -> {
            if (Boolean.TRUE.equals(ok)) {
                runFrom(index + 1, context, input, callback);
            } else {
                setErrorMessage("listener_fail", "observer " + index + " failed");
                callback.onResult(false, context, null);
            }
        };
        listener.process(context, next);
    }
}
