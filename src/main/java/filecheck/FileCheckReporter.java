package filecheck;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Stats of the study camera's checks of picked image files: a file that failed a check (with the
 * check's name), and how an image classification went.
 */
public final class FileCheckReporter {

    private FileCheckReporter() {
    }

    /** The file failed the named check (e.g. "filePathRepeat", "largeDiffTime"). */
    public static void report(String filePath, String fileName, long modifyTime, long checkTime, String checkType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("file_path", filePath == null ? "" : filePath);
        params.put("file_name", fileName == null ? "" : fileName);
        params.put("modify_time", String.valueOf(modifyTime));
        params.put("check_time", String.valueOf(checkTime));
        params.put("check_type", checkType);
        StatAgent.onEvent("file_check", params);
    }

    /** An image was classified: the time it took (ms), the class, the time gap and whether the model was ready. */
    public static void reportClassifyResult(long elapsedMillis, String className, long timeDiff, boolean initComplete) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cost", String.valueOf(elapsedMillis));
        params.put("class_name", className == null ? "" : className);
        params.put("time_diff", String.valueOf(timeDiff));
        params.put("init_complete", initComplete ? "1" : "0");
        StatAgent.onEvent("file_classify_result", params);
    }
}
