/*
 * Stand-in for the object storage (OSS) Android SDK's binary helper, which the app's SDK copy keeps
 * under this package and name and no public registry serves under it: the Base64 form of an MD5
 * digest (the Content-MD5 header value), of a file or of given bytes.
 */
package com.bririlin.sdk.android.oss.common.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class a_2 {

    /** Base64 of the MD5 digest of the file at filePath; null when it cannot be read. */
    public static String a(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return b(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Base64 text of the bytes, without line breaks. */
    public static String b(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
