/*
 * Stand-in for the UCache SDK's UCacheResponse (com.uc.ucache.base), which no public registry
 * serves: the outcome of a UCacheRequest: an HTTP-like status code ("200", "304", "403"...), an
 * error message, and the data, either as bytes or as the path of the downloaded file.
 */
package com.uc.ucache.base;

public class UCacheResponse {
    public static final int DATA_TYPE_BYTES = 0;
    public static final int DATA_TYPE_PATH = 1;

    public final int dataType;
    public String statusCode;
    public String errorMsg;
    public byte[] data;
    public String path;

    public UCacheResponse(int dataType) {
        this.dataType = dataType;
    }

    public boolean isSuccess() {
        return "200".equals(statusCode) || "304".equals(statusCode);
    }
}
