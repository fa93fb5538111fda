package hlsupload;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.PredictResult;

/**
 * Hands the outcome of a retried upload (entry "retry") back to the resource's predict result, which then counts as patched
 * when the upload succeeded.
 */
public final class AppRuntime {
    private final PredictResult predictResult;

    public AppRuntime(PredictResult predictResult) {
        this.predictResult = predictResult;
    }

    public void setPatched(boolean patched) {
        if (predictResult != null) {
            predictResult.setPatched(patched);
        }
    }
}
