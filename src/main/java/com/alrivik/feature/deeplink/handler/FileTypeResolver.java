/*
 * Maps a type string to a code: "image" 1, "pdf" 2, "word" 3, anything else including null or
 * different case 4.
 */
package com.alrivik.feature.deeplink.handler;

public class FileTypeResolver {
    public static int toFileType(String type) {
        if ("image".equals(type)) {
            return 1;
        }

        if ("pdf".equals(type)) {
            return 2;
        }

        if ("word".equals(type)) {
            return 3;
        }

        return 4;
    }
}
