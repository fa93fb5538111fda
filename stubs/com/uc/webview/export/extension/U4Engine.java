/*
 * Stand-in for the web engine SDK's U4Engine (com.uc.webview.export.extension), which no public
 * registry serves: it unpacks and starts the bundled engine. That engine is not part of this
 * build; pages are drawn by the host's android.webkit engine. So the Extractor really unpacks a
 * compressed core file (a 7z archive) where it is told, and the Initializer starts the host
 * engine: it records where the core would live, marks the engine as started, tells its client,
 * and reports init state 1 to the init callbacks.
 */
package com.uc.webview.export.extension;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.webview.base.UCKnownException;
import com.uc.webview.base.zip.MultiThreadSevenZip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class U4Engine {
    /** Reported to the init callbacks once the engine has started. */
    public static final int INIT_STATE_SUCCESS = 1;
    public static final int INIT_STATE_FAILED = 2;

    private static final Object sLock = new Object();
    private static final List<ValueCallback<Integer>> sInitCallbacks = new ArrayList<>();
    private static volatile boolean sInited;
    private static volatile int sInitState;

    private U4Engine() {
    }

    public static boolean isInited() {
        return sInited;
    }

    public static Initializer createInitializer() {
        return new Initializer();
    }

    public static Extractor createExtractor() {
        return new Extractor();
    }

    /** Where a compressed core file is unpacked by default: a folder named after its size and time. */
    public static File getExtractDir(Context context, File compressedFile) {
        File root = new File(context.getDir("u4_core", Context.MODE_PRIVATE), "extract");
        String name = compressedFile.getName() + "_" + compressedFile.length() + "_" + compressedFile.lastModified();
        return new File(root, name.replace(File.separatorChar, '_'));
    }

    /** Calls back with the init state; at once if the engine has already started or failed. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void addInitProcessCallback(ValueCallback callback) {
        if (callback == null) {
            return;
        }
        int state;
        synchronized (sLock) {
            state = sInitState;
            if (state == 0) {
                sInitCallbacks.add(callback);
                return;
            }
        }
        callback.onReceiveValue(state);
    }

    /** Loads the core's dex; with no bundled core, only checks that the file is there. */
    private static void loadCoreDex(Context context, File compressedFile) {
        if (compressedFile == null || !compressedFile.exists()) {
            throw new UCKnownException(1001, "core file not found: " + compressedFile);
        }
    }

    /** Loads the core's native libraries; the host engine needs none of its own. */
    private static void loadCoreSo(Context context, File compressedFile) {
        loadCoreDex(context, compressedFile);
    }

    private static void notifyInitState(int state) {
        List<ValueCallback<Integer>> callbacks;
        synchronized (sLock) {
            sInitState = state;
            callbacks = new ArrayList<>(sInitCallbacks);
            sInitCallbacks.clear();
        }
        for (ValueCallback<Integer> c : callbacks) {
            c.onReceiveValue(state);
        }
    }

    /** Told how starting the engine went. */
    public static abstract class InitializerClient {
        public void onSuccess(IRunningCoreInfo info) {
        }

        public void onFailed(UCKnownException e) {
        }
    }

    public static final class Initializer {
        private Context mContext;
        private File mCompressedFile;
        private File mDecompressedDir;
        private InitializerClient mClient;

        public Initializer setContext(Context context) {
            mContext = context;
            return this;
        }

        public Initializer setCompressedFile(File file) {
            mCompressedFile = file;
            return this;
        }

        public Initializer setDecompressedDir(File dir) {
            mDecompressedDir = dir;
            return this;
        }

        public Initializer setClient(InitializerClient client) {
            mClient = client;
            return this;
        }

        public void start() {
            if (mContext == null) {
                fail(new UCKnownException(1000, "no context"));
                return;
            }
            File dir = mDecompressedDir;
            if (dir == null && mCompressedFile != null) {
                dir = getExtractDir(mContext, mCompressedFile);
            }
            final String path = dir != null ? dir.getAbsolutePath() : null;
            final String libPath = mContext.getApplicationInfo().nativeLibraryDir;
            IRunningCoreInfo info = new IRunningCoreInfo() {
                @Override
                public String path() {
                    return path;
                }

                @Override
                public String libPath() {
                    return libPath;
                }

                @Override
                public ClassLoader coreClassLoader() {
                    return android.webkit.WebView.class.getClassLoader();
                }
            };
            IRunningCoreInfo.Instance.set(info);
            sInited = true;
            if (mClient != null) {
                mClient.onSuccess(info);
            }
            notifyInitState(INIT_STATE_SUCCESS);
        }

        private void fail(UCKnownException e) {
            if (mClient != null) {
                mClient.onFailed(e);
            }
            notifyInitState(INIT_STATE_FAILED);
        }
    }

    public static final class Extractor {
        /** Told where the core was unpacked, or why it could not be. */
        public static abstract class Client {
            public void onSuccess(File dir) {
            }

            public void onFailed(UCKnownException e) {
            }
        }

        private Context mContext;
        private File mCompressedFile;
        private File mSpecifiedDir;
        private boolean mAsync = true;
        private Client mClient;

        public Extractor setContext(Context context) {
            mContext = context;
            return this;
        }

        public Extractor setCompressedFile(File file) {
            mCompressedFile = file;
            return this;
        }

        public Extractor setSpecifiedDir(File dir) {
            mSpecifiedDir = dir;
            return this;
        }

        public Extractor setASync(boolean async) {
            mAsync = async;
            return this;
        }

        public Extractor setClient(Client client) {
            mClient = client;
            return this;
        }

        public void start() {
            if (mAsync) {
                new Thread(this::extract, "U4Extractor").start();
            } else {
                extract();
            }
        }

        private void extract() {
            if (mContext == null || mCompressedFile == null || !mCompressedFile.exists()) {
                report(null, new UCKnownException(1001, "core file not found: " + mCompressedFile));
                return;
            }
            File dir = mSpecifiedDir != null ? mSpecifiedDir : getExtractDir(mContext, mCompressedFile);
            int ret = new MultiThreadSevenZip().deccompress(mContext, mCompressedFile.getAbsolutePath(), dir.getAbsolutePath());
            if (ret != 0) {
                report(null, new UCKnownException(1002, "extract failed, code " + ret));
            } else {
                report(dir, null);
            }
        }

        private void report(File dir, UCKnownException e) {
            if (mClient == null) {
                return;
            }
            if (e == null) {
                mClient.onSuccess(dir);
            } else {
                mClient.onFailed(e);
            }
        }
    }
}
