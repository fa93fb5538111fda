/*
 * Error mapper for a compare step. It always records compare_result as fail. For a flowTag
 * starting with "origin_origin_origin_origin" it replaces the error with an Observable of the task
 * model's face bitmap and sets compare_backup 1; otherwise it re-emits the same error and sets
 * compare_backup 0.
 */
package certificate.export;

import java.util.HashMap;

import functions.ErrorMapper;
import io.reactivex.Observable;

public final class CompareFallbackFunction implements ErrorMapper {
    public final WalleCertificateTask task;
    public final HashMap resultMap;
    public final String flowTag;

    public CompareFallbackFunction(WalleCertificateTask task, HashMap resultMap, String flowTag) {
        this.task = task;
        this.resultMap = resultMap;
        this.flowTag = flowTag;
    }

    @Override
    public final Object apply(Object obj) {
        Throwable throwable = (Throwable) obj;
        resultMap.put("compare_result", "fail");
        // Example: "origin_origin_origin_origin_x" falls back to the face bitmap, while
        // "origin_origin" keeps the error.
        if (flowTag.startsWith("origin_origin_origin_origin")) {
            resultMap.put("compare_backup", "1");
            return Observable.just(task.model.getFaceBitmap());
        } else {
            resultMap.put("compare_backup", "0");
            return Observable.error(throwable);
        }
    }
}
