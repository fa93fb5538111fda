/*
 * Provides the device OAID through layered caches: plaintext under "UBIOaid" and "UBIOaidCache" in
 * AppConfig, an encrypted copy under "UBIOdParam", and the latest value under "key_oaid_latest" in
 * KeyValueStore. Each getter reads its cache first and asks OaidManager only when that cache is
 * empty. New values are written back only when non-empty and only in the main process, so other
 * processes keep asking the SDK. init sets up the SDK storage root and OaidManager once.
 */
package app.oaid;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.encrypt.EncryptModel;
import com.uc.sdk.oaid.OaidManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.config.SoftInfo;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;
import app.common.OaidLogger;
import oaidstore.OaidStorage;
import appconfig.AppConfig;
import util.StringUtils2;

public class OaidUtil {
    private static final boolean IS_DEV_RELEASE = ReleaseConfig.isDevRelease();
    private static final String[] ILLEGAL_CHANNEL = new String[]{"xiaomi", "huawei", "vivo", "honor"};
    private static final String[] ILLEGAL_BID;
    /**
     * Volatile and checked inside the synchronized init, so setup runs at most once per process.
     */
    private static volatile boolean sHasInited = false;

    public static String getCachedOaid() {
        String oaid = "";
        String cacheOAID = AppConfig.getInstance().getString("UBIOaidCache", "");
        if (StringUtils2.isEmpty(cacheOAID)) {
            // With no context the method returns "" and caches nothing.
            if (AppContextHolder.getContext() != null) {
                oaid = OaidManager.getCachedOaid(AppContextHolder.getContext());
            } else {
                Log.e("OAID.Quark", "getCacheOAID context is null");
            }
            if (!TextUtils.isEmpty(oaid) && RuntimeSettings.sIsMainProcess) {
                AppConfig.getInstance().putString("UBIOaidCache", oaid);
            }
            return oaid;
        }
        return cacheOAID;
    }

    public static String getEncryptedOaid() {
        // The stored value comes from the encryption tasks, which use the external-key AES128
        // scheme.
        String encryptedOaid = AppConfig.getInstance().getString("UBIOdParam", "");
        if (StringUtils2.isNotEmpty(encryptedOaid)) {
            return encryptedOaid;
        }
        // In the main process, a non-empty value makes this call also post EncryptOaidSaveTask,
        // which fills "UBIOdParam" for later calls.
        String oaid = getOaidFromSdk();
        if (StringUtils2.isNotEmpty(oaid)) {
            try {
                encryptedOaid = EncryptHelper.encryptWithOptimize(oaid, EncryptModel.getInstance().getDefaultModel(), true);
            } catch (Throwable e) {
                Log.e("OAID.Quark", "getEnOAID: ", e);
                // Any Throwable from the optimized path falls back to the same scheme that the
                // tasks store.
                encryptedOaid = EncryptHelper.encryptAndUrlEncodeByExternalKey(oaid, EncryptMethod.SECURE_AES128);
            }
        }
        // Empty when the SDK gave no OAID.
        return encryptedOaid;
    }

    public static String getOaidFromSdk() {
        // The stored value is returned only when there is no context; otherwise the SDK's answer
        // replaces it.
        String current_oaid = AppConfig.getInstance().getString("UBIOaid", "");
        if (AppContextHolder.getContext() != null) {
            current_oaid = OaidManager.getOaid(AppContextHolder.getContext());
        } else {
            Log.e("OAID.Quark", "getOAID context is null");
        }
        if (!TextUtils.isEmpty(current_oaid) && RuntimeSettings.sIsMainProcess) {
            AppConfig.getInstance().putString("UBIOaid", current_oaid);
            ThreadManager.post(1, new EncryptOaidSaveTask(current_oaid));
        }
        return current_oaid;
    }

    public static synchronized String getLatestOaid() {
        System.currentTimeMillis();
        // Synchronized on the class like fetchOaid, so the nested call re-enters the same lock.
        String oaid = KeyValueStore.getString("key_oaid_latest", "");
        if (StringUtils2.isEmpty(oaid)) {
            oaid = fetchOaid();
            if (StringUtils2.isNotEmpty(oaid) && RuntimeSettings.sIsMainProcess) {
                KeyValueStore.putString("key_oaid_latest", oaid);
            }
        }
        System.currentTimeMillis();
        return oaid;
    }

    public static String getOaidOrFetch() {
        // Reads only the stored plaintext and asks the SDK only when it is empty.
        String current_oaid = AppConfig.getInstance().getString("UBIOaid", "");
        if (StringUtils2.isEmpty(current_oaid)) {
            return getOaidFromSdk();
        }
        return current_oaid;
    }

    public static synchronized String fetchOaid() {
        System.currentTimeMillis();
        String current_oaid = AppConfig.getInstance().getString("UBIOaid", "");
        if (StringUtils2.isEmpty(current_oaid)) {
            long oaidStart = System.currentTimeMillis();
            // Runs only when nothing is stored. The class lock keeps concurrent callers from
            // fetching twice, and the duration of this call goes to ActivePromotionTrace.
            current_oaid = OaidManager.fetchOaid(AppContextHolder.getContext());
            ActivePromotionTrace.onOaidEnd(System.currentTimeMillis() - oaidStart);
            if (!TextUtils.isEmpty(current_oaid) && RuntimeSettings.sIsMainProcess) {
                AppConfig.getInstance().putString("UBIOaid", current_oaid);
                ThreadManager.post(1, new EncryptOaidCacheTask(current_oaid));
            }
        }
        System.currentTimeMillis();
        return current_oaid;
    }

    public static synchronized void init(Application application) {
        boolean isDebug = IS_DEV_RELEASE;
        if (!sHasInited) {
            ULog.i("OAID.Quark", "OAIDUtil init");
            int sdkVersion = OaidManager.sdkVersion;
            OaidLogger.setDebugEnabled(isDebug);
            String externalDir = null;
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting exception is swallowed and a null root goes to OaidStorage.
            try {
                externalDir = application.getExternalFilesDir(null).getAbsolutePath();
            } catch (Exception ignored) {
            }

            OaidStorage.setRootDir(externalDir);
            OaidManager.init(application);

            if (RuntimeSettings.sIsMainProcess) {
                // Only the main process requests the latest OAID, three seconds later, and the
                // result goes to OaidStatReporter.
                ThreadManager.postDelayed(new OaidInitTask(), 3000L);
            }
            sHasInited = true;
        }
    }

    public static synchronized void checkSupportedChannel(Application application) {
        String channel = SoftInfo.getCh();
        if (!TextUtils.isEmpty(channel)) {
            String[] channels = ILLEGAL_CHANNEL;
            int channelCount = channels.length;
            for(int index = 0; index < channelCount; ++index) {
                String s = channels[index];
                if (channel.contains(s)) {
                    return;
                }
            }
        }

        String bid = SoftInfo.getBid();
        if (!TextUtils.isEmpty(bid)) {
            String[] bids = ILLEGAL_BID;
            int bidCount = bids.length;
            int index = 0;

            while(true) {
                if (index >= bidCount) {
                    break;
                }

                String s = bids[index];
                if (bid.contains(s)) {
                    break;
                }

                ++index;
            }
        }

    }

    static {
        ILLEGAL_BID = new String[]{""};
    }
}
