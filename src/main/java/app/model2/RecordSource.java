/*
 * Contract for a source that yields an EventResult, matches a DownloadTask2 and formats
 * timestamps.
 */
package app.model2;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;

public interface RecordSource {

    EventResult getRecord();

    boolean matches(DownloadTask2 task);

    String formatTimestamp(long timestamp);

}
