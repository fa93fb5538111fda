/*
 * Downloads a request's URL on a background thread and streams the body into a sibling file named
 * savePath plus ".tmp". The temporary file is moved over savePath only after the body is complete
 * and its MD5 matches the expected value, when one is given, so a partial or rejected file never
 * sits at the target path. The outcome goes to the request's callback: onFailed with an HTTP code,
 * ERROR_IO or ERROR_MD5, or onSuccess with the final path and the lowercase MD5.
 */
package com.alrivik.feature.download;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpResponseBody;
import com.uc.base.net.unet.quick.Http;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

import ioutil.IoCloseUtil;

/**
 * Runs downloads in the background. Each file is written to "savePath.tmp" first and renamed to
 * savePath only once complete and, when the request names an MD5, once that MD5 matches.
 */
public final class Downloader {

    /** The download could not be written or read back. */
    public static final int ERROR_IO = -2;
    /** The downloaded file's MD5 is not the requested one. */
    public static final int ERROR_MD5 = -3;

    /** Starts the download and returns its id (the hash of its URL), or -1 when refused. */
    public int enqueue(DownloadRequest request) {
        if (request == null) {
            return -1;
        }
        // The id depends only on the URL, so two requests for the same URL get the same id.
        final int id = request.getUrl().hashCode();
        // run executes off the caller's thread, so enqueue returns before any callback fires.
        ThreadManager.execute(() -> run(id, request));
        return id;
    }

    private void run(int id, DownloadRequest request) {
        DownloadCallback callback = request.getCallback();
        File target = new File(request.getSavePath());
        File tmp = new File(target.getPath() + ".tmp");
        InputStream input = null;
        OutputStream output = null;
        try {
            HttpResponse response = Http.get(request.getUrl()).execute();
            HttpResponseBody body = response == null ? null : response.responseBody();
            if (response == null || !response.isSuccessful() || body == null) {
                HttpException error = response == null ? null : response.error();
                // With no response, the code is -1; a real error such as a network failure gives
                // its own code; otherwise the status is used, so a 404 with an OK error is
                // reported as "http error 404".
                int code = error != null && error != HttpException.OK
                        ? error.errorCode() : (response == null ? -1 : response.statusCode());
                notifyFailed(callback, id, code, "http error " + code);
                return;
            }
            File parent = target.getParentFile();
            // The directory is created only when missing, and a failed mkdirs stops the download
            // before anything is written.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                notifyFailed(callback, id, ERROR_IO, "cannot create " + parent.getName());
                return;
            }
            input = body.syncBodyStream();
            output = new FileOutputStream(tmp);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } catch (Exception e) {
            // The output is closed before the temporary file is deleted, then set to null so the
            // finally block does not close it again.
            IoCloseUtil.closeQuietly(output);
            output = null;
            tmp.delete();
            notifyFailed(callback, id, ERROR_IO, String.valueOf(e));
            return;
        } finally {
            IoCloseUtil.closeQuietly(input);
            IoCloseUtil.closeQuietly(output);
        }
        String md5 = fileMd5(tmp);
        String expected = request.getMd5();
        // A null MD5 means the file could not be read back and is reported as a mismatch; an empty
        // or absent expected MD5 skips the comparison, and the comparison ignores case.
        if (md5 == null || (expected != null && !expected.isEmpty() && !expected.equalsIgnoreCase(md5))) {
            tmp.delete();
            notifyFailed(callback, id, ERROR_MD5, "md5 mismatch");
            return;
        }
        // An existing target is deleted first so the rename can take its place.
        if ((target.exists() && !target.delete()) || !tmp.renameTo(target)) {
            tmp.delete();
            notifyFailed(callback, id, ERROR_IO, "cannot move the file into place");
            return;
        }
        if (callback != null) {
            callback.onSuccess(id, target.getPath(), md5);
        }
    }

    private static void notifyFailed(DownloadCallback callback, int id, int code, String errMsg) {
        if (callback != null) {
            callback.onFailed(id, code, errMsg);
        }
    }

    private static String fileMd5(File file) {
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // The mask turns each byte into an unsigned int, so byte -1 prints as "ff" and the
                // 16-byte digest gives 32 hex characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A read or digest failure yields null, which run treats as an MD5 mismatch.
            return null;
        } finally {
            IoCloseUtil.closeQuietly(input);
        }
    }
}
