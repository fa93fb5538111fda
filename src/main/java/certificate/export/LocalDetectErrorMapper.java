package certificate.export;

import java.util.HashMap;

public final class LocalDetectErrorMapper implements io.reactivex.functions.Function {
    public final HashMap stats;

    public LocalDetectErrorMapper(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final Object apply(Object obj) {
        String message = ((Throwable) obj).getMessage();
        // The error is recorded in the stats and then replaced by TRUE instead of being rethrown.
        this.stats.put("local_detect_error", message);
        return Boolean.TRUE;
    }
}
