/*
 * Implements q_2's four-argument invoke by casting the arguments, in order, and forwarding them to
 * AiTrackProcessor.process.
 */
package app.ui;

import app.function.q_2;

public final class AiTrackInvoker implements q_2 {

    @Override
    public Object invoke(Object arg1, Object arg2, Object arg3, Object arg4) {
        return AiTrackProcessor.process(
                (Boolean) arg1,
                (String) arg2,
                (com.bririlin.qc.service.aitrack.AiTrackConfig) arg3,
                (com.bririlin.qc.service.aitrack.AiTrackListener) arg4);
    }

}
