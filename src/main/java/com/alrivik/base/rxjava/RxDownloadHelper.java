/*
 * Each download is a deferred Observable: nothing runs until subscription, then the callable picks
 * the target file, fetches the url into it and emits one AsyncResult. The public download variants
 * all end in download(boolean, ...), while getFile, getRenamedFile and createSaveFile only pick or
 * prepare files. fetch decodes data: urls in memory and streams http(s) bodies in 16 KB chunks.
 * Any failure is an exception, which download turns into a failure result.
 */
package com.alrivik.base.rxjava;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import async.AsyncResult;
import io.reactivex.Observable;

/**
 * Downloads a url (http(s), or an inline data: url) into a file, as a stream that emits one result:
 * the saved file, or a failure. Files that would overwrite another can get a free name instead.
 */
public final class RxDownloadHelper {

    private static final String TAG = "RxDownloadHelper";
    /**
     * Used for both the connect and the read timeout, so each can wait up to 30 seconds.
     */
    private static final int TIMEOUT_MS = 30_000;

    private RxDownloadHelper() {
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    /** Downloads into saveDir/fileName, replacing a file of that name. */
    public static Observable<AsyncResult<File>> download(String url, String saveDir, String fileName,
                                                         String cookie, Map<String, String> headers) {
        return download(false, url, saveDir, fileName, cookie, headers);
    }

    /** Downloads into saveDir/fileName; with rename, a free name is used when that file exists. */
    public static Observable<AsyncResult<File>> download(boolean rename, String url, String saveDir, String fileName,
                                                         String cookie, Map<String, String> headers) {
        // File choice and fetch both happen at subscription time, and exactly one item is emitted.
        // An Exception is caught inside, so a failed fetch ends the stream normally with a failure
        // result rather than an error.
        return Observable.fromCallable(() -> {
            File target = rename ? getRenamedFile(saveDir, fileName) : getFile(saveDir, fileName);
            // Checked before fetching so that a failure deletes only a file this call created; a
            // file that was already there is left in place.
            boolean existed = target.exists();
            try {
                fetch(url, target, cookie, headers);
                return AsyncResult.success(target);
            } catch (Exception e) {
                log("download failed: " + e);
                if (!existed) {
                    target.delete();
                }
                return AsyncResult.<File>failure();
            }
        });
    }

    /**
     * Same call as download(rename, ...).
     */
    public static Observable<AsyncResult<File>> downloadWithRename(boolean rename, String url, String saveDir, String fileName,
                                                                   String cookie, Map<String, String> headers) {
        return download(rename, url, saveDir, fileName, cookie, headers);
    }

    /**
     * Same call as download(rename, ...).
     */
    public static Observable<AsyncResult<File>> createDownload(boolean rename, String url, String saveDir, String fileName,
                                                               String cookie, Map<String, String> headers) {
        return download(rename, url, saveDir, fileName, cookie, headers);
    }

    /** The file dir/name, with dir made when missing. */
    public static File getFile(String dir, String name) {
        File folder = new File(dir);
        // A missing folder and its parents are created; an existing folder is left as is.
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /** A new empty file dir/name (an existing one is replaced). */
    public static File createSaveFile(String dir, String name) {
        File file = getFile(dir, name);
        try {
            if (file.exists()) {
                file.delete();
            }
            // An IOException is only logged, so the File object is returned either way.
            file.createNewFile();
        } catch (IOException e) {
            log("create " + file + " failed: " + e);
        }
        return file;
    }

    /** dir/name, or when it exists the first free "base(1).ext", "base(2).ext", ... */
    public static File getRenamedFile(String dir, String name) {
        File file = getFile(dir, name);
        if (!file.exists()) {
            return file;
        }
        // dot > 0 keeps a leading-dot name whole, so ".nomedia" becomes ".nomedia(1)". "a.tar.gz"
        // splits at the last dot, giving "a.tar(1).gz".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Tries (1), (2), ... with no upper bound; with photo.jpg and photo(1).jpg present it
        // returns photo(2).jpg.
        for (int i = 1; ; i++) {
            File candidate = new File(file.getParentFile(), base + "(" + i + ")" + ext);
            if (!candidate.exists()) {
                return candidate;
            }
        }
    }

    private static void fetch(String url, File target, String cookie, Map<String, String> headers) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("empty url");
        }
        // The text between "data:" and the first comma is the media part, and the rest is the
        // payload. The payload is base64 when the media part ends with ";base64", otherwise
        // percent-decoded text written as UTF-8.
        if (url.startsWith("data:")) {
            int comma = url.indexOf(',');
            if (comma < 0) {
                throw new IOException("bad data url");
            }
            String meta = url.substring(5, comma);
            String payload = url.substring(comma + 1);
            // For "data:text/plain,a%20b" the media part is "text/plain" and the file gets the
            // three bytes "a b".
            byte[] bytes = meta.endsWith(";base64") ? Base64.decode(payload, Base64.DEFAULT)
                    : android.net.Uri.decode(payload).getBytes("UTF-8");
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(bytes);
            }
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // HttpURLConnection follows redirects itself, but not ones that change protocol, such
            // as http to https.
            conn.setInstanceFollowRedirects(true);
            // A "Cookie" entry in headers is set afterwards and replaces this value.
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Entries with a null key or value are skipped.
                    if (header.getKey() != null && header.getValue() != null) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // getResponseCode sends the request. Any answer outside 2xx, including an unfollowed
            // redirect, fails here before the target file is opened, so the file is untouched.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("http " + code);
            }
            // The file is opened and truncated only after a 2xx answer, and both streams close
            // even when a read throws.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            // Runs on success and on every throw, releasing the connection.
            conn.disconnect();
        }
    }
}
