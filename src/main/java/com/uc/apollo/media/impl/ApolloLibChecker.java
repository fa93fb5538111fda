/*
 * Decides whether the native player library libu3player.so can be loaded and initialized, keeps
 * the result in a shared status, and records a numeric reason and a text when it cannot. valid()
 * runs the check synchronously under the class lock, and validAsync() queues it on a serial
 * executor that calls valid(). The check, validInternal(), tries a separately supplied library
 * directory before the app's own native library directory. Failures other than a rejected version
 * leave the status unchecked, so a later call runs the check again.
 */
package com.uc.apollo.media.impl;

import android.content.Context;

import com.MelvaLor.Apollo.Apollo;
import com.MelvaLor.Apollo.Global;
import com.MelvaLor.Apollo.util.ThreadPool;
import com.uc.apollo.Settings;
import com.uc.apollo.SettingsImpl;
import com.uc.apollo.downgrade.DowngradeHelper;
import com.uc.apollo.media.CodecLibUpgrader;
import com.uc.apollo.util.Util;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApolloLibChecker {

    private static final String TAG = LogStrategy.PRE+"ApolloLibChecker";

    /**
     * The status goes back to UNCHECK after most failures, so the next valid() call retries; only
     * a rejected version stores INVALID, which valid() then returns as false without checking
     * again.
     */
    private static final int CHECK_STATUS_UNCHECK = 0;
    private static final int CHECK_STATUS_VALID = 1;
    private static final int CHECK_STATUS_INVALID = 2;

    private static final int FAIL_REASON_NONE = 0;
    /**
     * Reason codes sit in the hundreds, and setFailReasonCode adds the directory index on top,
     * e.g. 101 for the first directory becomes 111.
     */
    private static final int FAIL_REASON_LIBU3PLAYER_NOT_EXIST = 1*100+1;
    private static final int FAIL_REASON_LIBU3PLAYER_LOAD_ERROR = 1*100+2;
    private static final int FAIL_REASON_APOLLO_INIT_ERROR = 1*100+3;
    private static final int FAIL_REASON_APOLLO_GETVERSION_ERROR = 1*100+4;
    private static final int FAIL_REASON_APOLLO_VERSION_INVALID = 1*100+5;

    /**
     * Stays -1 until validInternal records an outcome for some directory.
     */
    private static int sFailReasonCode = -1;
    private static String sFailReasonDesc;

    public static int failReasonCode() {
        return sFailReasonCode;
    }

    public static String failReasonDesc() {
        return sFailReasonDesc;
    }

    private static void setFailReasonCode(int libIdx, int reasonCode) {
        // Example: the second directory (libIdx 1) with FAIL_REASON_APOLLO_INIT_ERROR gives
        // 2*10+103 = 123, and a success from the first directory stores 10.
        sFailReasonCode = (libIdx+1) * 10 + reasonCode;
    }

    private static void setFailReasonDesc(String desc) {
        sFailReasonDesc = desc;
    }

    /**
     * Volatile so that valid() and validAsync() can see VALID without taking the lock.
     */
    private static volatile int sCheckStatus = CHECK_STATUS_UNCHECK;

    /**
     * The lock lets only one thread run validInternal at a time, and a thread that waited sees the
     * status the other left; if that is UNCHECK again after a failure, it runs the check once
     * more.
     */
    public static boolean valid() {
        if (sCheckStatus == CHECK_STATUS_VALID) {
            return true;
        }

        synchronized (ApolloLibChecker.class) {
            if (sCheckStatus != CHECK_STATUS_UNCHECK) {
                return sCheckStatus == CHECK_STATUS_VALID;
            }
            return validInternal();
        }
    }

    /**
     * Runs queued checks one after another on the shared cached thread pool.
     */
    private static final ThreadPool.SerialExecutor sValidationExecutor = new ThreadPool.SerialExecutor(ThreadPool.getCachedThreadExecutorService());
    private static final AtomicBoolean sValidationPending = new AtomicBoolean(false);

    public static void validAsync() {
        if (sCheckStatus == CHECK_STATUS_VALID) {
            return;
        }
        if (sValidationPending.get()) {
            return;
        }
        sValidationPending.set(true);
        sValidationExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the check starts, so a request that arrives during a
                // check queues one more run behind it.
                sValidationPending.set(false);
                valid();
            }
        });
    }

    private static boolean validInternal() {
        // Returns false without changing the status, so each call checks the downgrade again.
        if (DowngradeHelper.isDowngraded()) {
            return false;
        }
        // With no global path set, takes the upgrader's library path and stores it globally for
        // later calls.
        if (Util.isEmpty(Global.gApolloSoPath) && Util.isNotEmpty(CodecLibUpgrader.getApolloSoPath())) {
            Global.gApolloSoPath = CodecLibUpgrader.getApolloSoPath();
        }
        Context context = Settings.getContext();
        if (context == null) {
            return false;
        }
        // The first entry is the separately supplied path; the app's native library directory is
        // reached only if the first is skipped or its load throws.
        LibInfo infos[] = new LibInfo[] {
                new LibInfo(Global.gApolloSoPath, false),
                new LibInfo(context.getApplicationInfo().nativeLibraryDir, true)};
        for (int i = 0; i < infos.length; i++) {
            LibInfo info = infos[i];
            if (Util.isEmpty(info.dir)) {
                continue;
            }
            // Works with or without a trailing slash: "/data/lib" and "/data/lib/" both give
            // "/data/lib/libu3player.so".
            String path = info.dir.endsWith("/") ? info.dir+"libu3player.so" : (info.dir+"/libu3player.so");
            // Only the separately supplied directory is checked on disk; a missing file records
            // reason 101 with the index and moves on to the next directory.
            if (!info.loadLibraryFromAppLibPath) {
                File file = new File(path);
                if (!file.exists() || file.isDirectory()) {
                    setFailReasonCode(i, FAIL_REASON_LIBU3PLAYER_NOT_EXIST);
                    continue;
                }
                Apollo.setLoadLibraryFromAppLibPath(info.loadLibraryFromAppLibPath);
            }
            try {
                // Set before initialization; every branch below overwrites it.
                sCheckStatus = CHECK_STATUS_INVALID;
                if (com.MelvaLor.Apollo.MediaPlayer.globalInitialization(context)) {
                    try {
                        ApolloVersion version = new ApolloVersion();
                        if (version.valid()) {
                            SettingsImpl.onApolloLibraryLoad();
                            setFailReasonCode(i, FAIL_REASON_NONE);
                            sCheckStatus = CHECK_STATUS_VALID;
                            break;
                        }
                        setFailReasonCode(i, FAIL_REASON_APOLLO_VERSION_INVALID);
                        setFailReasonDesc(version.toString());
                        sCheckStatus = CHECK_STATUS_INVALID;
                        break;
                    } catch (Throwable e) {
                        sCheckStatus = CHECK_STATUS_UNCHECK;
                        setFailReasonCode(i, FAIL_REASON_APOLLO_GETVERSION_ERROR);
                        setFailReasonDesc(e.getMessage()+";"+e.getCause());
                        break;
                    }
                } else {
                    sCheckStatus = CHECK_STATUS_UNCHECK;
                    setFailReasonCode(i, FAIL_REASON_APOLLO_INIT_ERROR);
                    setFailReasonDesc(com.MelvaLor.Apollo.MediaPlayer.globalInitializationFailDesc());
                    break;
                }
            } catch (Throwable e) {
                // A throw while loading or initializing moves on to the next directory, whereas
                // each branch above ends the loop.
                sCheckStatus = CHECK_STATUS_UNCHECK;
                setFailReasonCode(i, FAIL_REASON_LIBU3PLAYER_LOAD_ERROR);
                setFailReasonDesc(e.getMessage() + ";" + e.getCause());
                continue;
            }
        }
        return sCheckStatus == CHECK_STATUS_VALID;
    }

    private static class LibInfo {

        public String dir;
        public boolean loadLibraryFromAppLibPath;

        LibInfo(String dir, boolean loadLibraryFromAppLibPath) {
            this.dir = dir;
            this.loadLibraryFromAppLibPath = loadLibraryFromAppLibPath;
        }
    }
}
