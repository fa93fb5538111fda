/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * A download that ended with an HTTP error: its status code and both header sets.
 */
package com.uc.quark.filedownloader.exception;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class FileDownloadHttpException extends IOException {
    private final int code;
    private final Map<String, List<String>> requestHeader;
    private final Map<String, List<String>> responseHeader;

    public FileDownloadHttpException(int code, Map<String, List<String>> requestHeader, Map<String, List<String>> responseHeader) {
        super("response code error: " + code);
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
