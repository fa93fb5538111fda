/*
 * Maps a file-type name to a code: image 1, pdf 2, word 3, and anything else, including null, 4.
 */
package com.alrivik.feature.deeplink.handler;

public class FileTypeUtil {

    public static int toFileType(String fileType) {
        // 图片
        if ("image".equals(fileType)) {
            return 1;
        } else if ("pdf".equals(fileType)) {
            return 2;
        } else if ("word".equals(fileType)) {
            return 3;
        }
        return 4;
    }
}
