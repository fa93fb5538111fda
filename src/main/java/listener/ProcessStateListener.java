package listener;

import com.alrivik.feature.study.main.ai.VqaCameraRequest;

/** Hears the state of a camera question-answer request as it is processed. */
public interface ProcessStateListener {
    void handleProcessState(VqaCameraRequest processor);
}
