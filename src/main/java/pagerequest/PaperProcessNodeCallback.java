/*
 * Callback run for a processing node: it receives the node context and reports a boolean result
 * asynchronously through the value callback.
 */
package pagerequest;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.paper.edit.PaperEditor;

public interface PaperProcessNodeCallback {

    void process(@NonNull IProcessNode.NodeContext<PaperEditor> context, @NonNull ValueCallback<Boolean> valueCallback);

}
