/*
 * Stand-in for the UPipe on-device inference SDK's processor builder. The SDK is not served by any
 * package registry; the processor it builds is the UPipe stand-in, which runs no model and reports
 * STATE.ERROR for every input.
 */
package upipebuilder;

import android.content.Context;

import com.alrivik.upipe.processor.IProcessor;
import com.alrivik.upipe.processor.UPipeProcessor;

import java.util.Map;

/** Builds a processor of one model with its named outputs, state callback and timeout. */
public class ProcessorBuilder {

    /** Receives the decoded value of one named output. */
    public interface OutputParser<T> {
        void onOutput(T output);
    }

    /** Receives the processor's state changes. */
    public interface StateCallback {
        void onState(IProcessor.STATE state);
    }

    private StateCallback callback;

    public ProcessorBuilder(Context context) {
    }

    public ProcessorBuilder setModel(String modelPath, String modelName) {
        return this;
    }

    public <T> ProcessorBuilder addOutput(String name, OutputParser<T> parser, Class<T> type) {
        return this;
    }

    public ProcessorBuilder setCallback(StateCallback callback) {
        this.callback = callback;
        return this;
    }

    public ProcessorBuilder setTimeout(long timeoutMs) {
        return this;
    }

    public IProcessor<Map<String, Object>> build() {
        UPipeProcessor<Map<String, Object>> processor = new UPipeProcessor<>();
        final StateCallback stateCallback = callback;
        if (stateCallback != null) {
            processor.setListener(new IProcessor.Listener() {
                @Override
                public void onStateChanged(IProcessor.STATE state) {
                    stateCallback.onState(state);
                }
            });
        }
        return processor;
    }
}
