/*
 * Shortens file names longer than 12 characters for display, keeping a short extension when there
 * is one. Null or empty input yields an empty string.
 */
package com.alrivik.feature.clouddrive.notification;

import android.text.TextUtils;

class FileNameEllipsizer {
    static String ellipsize(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.length() > 12) {
                String extension = "";
                if (!TextUtils.isEmpty(fileName)) {
                    int dotIndex = fileName.lastIndexOf('.');
                    // The dot must be neither the first nor the last character, and the extension,
                    // dot included, may have at most 6 characters.
                    if (dotIndex > 0 && dotIndex != fileName.length() - 1) {
                        String ext = fileName.substring(dotIndex);
                        if (ext.length() <= 6) {
                            extension = ext;
                        }
                    }
                }
                if (TextUtils.isEmpty(extension)) {
                    // Without a kept extension, "averylongfilename" (17 characters) becomes
                    // "averylongfil...".
                    return fileName.substring(0, 12) + "...";
                } else {
                    // With an extension only 4 leading characters stay, so "holidayphotos.jpeg"
                    // becomes "holi....jpeg".
                    return fileName.substring(0, 4) + "..." + extension;
                }
            } else {
                return fileName;
            }
        } else {
            return "";
        }
    }
}
