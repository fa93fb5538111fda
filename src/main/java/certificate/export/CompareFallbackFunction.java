package certificate.export;

import java.util.HashMap;

import functions.ErrorMapper;
import reactive.ExportResult;

public final class CompareFallbackFunction implements ErrorMapper {
    public final OnlineCertificateEngine task;
    public final HashMap resultMap;
    public final String flowTag;

    public CompareFallbackFunction(OnlineCertificateEngine task, HashMap resultMap, String flowTag) {
        this.task = task;
        this.resultMap = resultMap;
        this.flowTag = flowTag;
    }

    @Override
    public final Object apply(Object obj) {
        Throwable throwable = (Throwable) obj;
        resultMap.put("compare_result", "fail");
        if (flowTag.startsWith("origin_origin_origin_origin")) {
            resultMap.put("compare_backup", "1");
            return ExportResult.just(task.model.getFaceBitmap());
        } else {
            resultMap.put("compare_backup", "0");
            return ExportResult.error(throwable);
        }
    }
}
