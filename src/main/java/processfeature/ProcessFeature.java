package processfeature;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.paper.edit.PaperEditor;
import pagerequest.PaperProcessListener;

/**
 * The test-paper step a page runs when it starts (registered by the paper session in test-paper mode): the page goes on while its editor is not released.
 */
public class ProcessFeature implements PaperProcessListener {

    @Override
    public void process(@NonNull IProcessNode.NodeContext<PaperEditor> context, @NonNull ValueCallback<Boolean> valueCallback) {
        PaperEditor editor = context.globalData;
        valueCallback.onReceiveValue(editor != null && !editor.isReleased());
    }
}
