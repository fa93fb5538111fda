package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import org.json.JSONObject;

import app.clouddownload2.DownloadRecordUtils;

/**
 * Download records as the download JS API hands them to the pages (see
 * {@link DownloadRecordUtils}).
 */
public final class RecordJsonConverter {
    private RecordJsonConverter() {
    }

    /** The JSON of a record; an empty object for no record. */
    public static JSONObject toJson(FileDownloadRecord record) {
        return record == null ? new JSONObject() : DownloadRecordUtils.INSTANCE.recordToJson(record);
    }

    /** The record state codes of a record type (0 unfinished, 1 finished, 2 failed); null for any other type. */
    public static int[] stateCodes(int recordType) {
        return DownloadRecordUtils.INSTANCE.getStateCodes(recordType);
    }
}
