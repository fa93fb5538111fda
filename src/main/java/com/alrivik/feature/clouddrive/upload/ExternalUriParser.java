package com.alrivik.feature.clouddrive.upload;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import appcontext.AppContextHolder;
import media.uri.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the URIs that another app hands over in an intent (a shared stream, several shared
 * streams, or the data of a view intent) into local file paths: a file URI's own path, the media
 * store's path of a content URI, or else a copy of the content in the app's cache.
 */
public final class ExternalUriParser {

    /** Receives the local path of the intent's URI; null or empty when it could not be resolved. */
    public interface Callback {
        void onResult(String path);
    }

    public interface ResultCallback extends Callback {
    }

    public interface ParseResultCallback extends Callback {
    }

    public interface ResultListener extends Callback {
    }

    /** Hears how a parse of all of the intent's URIs goes. */
    public interface ParseListener {
        /** One URI was resolved to the path (null or empty when it could not be). */
        default void onParsed(Uri uri, String path) {
        }

        /** All URIs were handled; paths holds those that resolved, in the intent's order. */
        default void onFinished(List<String> paths) {
        }
    }

    private final Activity mActivity;
    private final Intent mIntent;

    public ExternalUriParser(Activity activity, Intent intent) {
        mActivity = activity;
        mIntent = intent;
    }

    private Context context() {
        return mActivity != null ? mActivity : AppContextHolder.getContext();
    }

    /** The local path of the file behind the URI, or null when it cannot be resolved or read. */
    public String getFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            return FileUtils.getFilePath(context(), uri);
        } catch (Exception e) {
            return null;
        }
    }

    /** Same as {@link #getFilePath(Uri)}. */
    public String resolvePath(Uri uri) {
        return getFilePath(uri);
    }

    /** The URIs that the intent carries, in its order, without repeats. */
    public List<Uri> getUris() {
        List<Uri> uris = new ArrayList<>();
        if (mIntent == null) {
            return uris;
        }
        if (Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(mIntent.getAction())) {
            try {
                ArrayList<Parcelable> streams = mIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (streams != null) {
                    for (Parcelable p : streams) {
                        if (p instanceof Uri) {
                            addUri(uris, (Uri) p);
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        } else {
            try {
                Parcelable stream = mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (stream instanceof Uri) {
                    addUri(uris, (Uri) stream);
                }
            } catch (Exception ignore) {
            }
            addUri(uris, mIntent.getData());
        }
        if (uris.isEmpty()) {
            ClipData clip = mIntent.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    addUri(uris, clip.getItemAt(i).getUri());
                }
            }
        }
        return uris;
    }

    private static void addUri(List<Uri> uris, Uri uri) {
        if (uri != null && !uris.contains(uri)) {
            uris.add(uri);
        }
    }

    /**
     * Resolves the intent's (first) URI off the caller's thread and hands the path to the callback,
     * on that worker thread; the path is null when the intent carries no URI or it cannot be read.
     */
    public void parse(Callback callback) {
        Thread worker = new Thread(() -> {
            List<Uri> uris = getUris();
            String path = uris.isEmpty() ? null : getFilePath(uris.get(0));
            if (callback != null) {
                callback.onResult(path);
            }
        }, "ExternalUriParser");
        worker.start();
    }

    /** Resolves every URI of the parser's intent on the caller's thread, telling the listener. */
    public static List<String> parseAll(ExternalUriParser parser, ParseListener listener) {
        List<String> paths = new ArrayList<>();
        if (parser == null) {
            return paths;
        }
        for (Uri uri : parser.getUris()) {
            String path = parser.getFilePath(uri);
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
            if (listener != null) {
                listener.onParsed(uri, path);
            }
        }
        if (listener != null) {
            listener.onFinished(paths);
        }
        return paths;
    }
}
