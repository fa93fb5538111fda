package hlsupload;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.PredictResult;

/**
 * Hands the outcome of an upload after play (entry "play_after") back to the resource's predict result, which then counts as patched
 * when the upload succeeded.
 */
public final class PredictUploadHolder {
    private final PredictResult predictResult;

    public PredictUploadHolder(PredictResult predictResult) {
        this.predictResult = predictResult;
    }

    public void setPatched(boolean patched) {
        if (predictResult != null) {
            predictResult.setPatched(patched);
        }
    }
}
