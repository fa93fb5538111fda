/*
 * Formats a time value, returns a RecordInfo state, and tests a match against a RequestInfo.
 */
package model.info;

import requestlog.RequestInfo;

public interface InfoProvider {
    String formatTime(long j);

    RecordInfo getState();

    boolean matches(RequestInfo requestInfo);
}
