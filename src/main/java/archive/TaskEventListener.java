package archive;

import java.util.List;

/** Told about the decompress tasks by id: progress in percent, completion, failure. */
public interface TaskEventListener {

    void onProgressUpdate(int taskId, int progress);

    void onTaskComplete(int taskId, List<String> outPutPaths, int firstIndex);

    void onTaskException(int taskId, int errorCode);
}
