package hlsupload;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.PredictResult;

/**
 * Hands the outcome of an upload at save time (entry "parse") back to the resource's predict result, which then counts as patched
 * when the upload succeeded.
 */
public final class PredictTaskHolder {
    private final PredictResult predictResult;

    public PredictTaskHolder(PredictResult predictResult) {
        this.predictResult = predictResult;
    }

    public void setPatched(boolean patched) {
        if (predictResult != null) {
            predictResult.setPatched(patched);
        }
    }
}
