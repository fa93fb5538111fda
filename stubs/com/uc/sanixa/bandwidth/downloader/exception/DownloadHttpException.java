/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * A bundle download that ended with an HTTP error: its code and both header sets.
 */
package com.uc.sanixa.bandwidth.downloader.exception;

import java.util.List;
import java.util.Map;

public class DownloadHttpException extends Exception {
    private final int code;
    private final Map<String, List<String>> requestHeader;
    private final Map<String, List<String>> responseHeader;

    public DownloadHttpException(int code, Map<String, List<String>> requestHeader, Map<String, List<String>> responseHeader) {
        super("HTTP " + code);
        this.code = code;
        this.requestHeader = requestHeader;
        this.responseHeader = responseHeader;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getRequestHeader() {
        return requestHeader;
    }

    public Map<String, List<String>> getResponseHeader() {
        return responseHeader;
    }
}
