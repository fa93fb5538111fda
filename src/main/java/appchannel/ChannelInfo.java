/*
 * Lazily fills the channel string on the first call and caches it under the singleton's lock, so
 * the package manager is asked at most once per process.
 */
package appchannel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel the package was built for, read once from the "CHANNEL" meta-data of
 * the application in the manifest; empty when the build names none.
 */
public final class ChannelInfo {

    private static final String META_CHANNEL = "CHANNEL";
    private static final ChannelInfo INSTANCE = new ChannelInfo();

    private String channelId;

    private ChannelInfo() {
    }

    public static ChannelInfo getInstance() {
        return INSTANCE;
    }

    public synchronized String getChannelId() {
        // A null context or a failed lookup also caches the empty string, so it is not retried
        // later in the process.
        if (channelId == null) {
            String value = "";
            Context context = appcontext.AppContextHolder.getContext();
            if (context != null) {
                try {
                    ApplicationInfo info = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle meta = info.metaData;
                    if (meta != null && meta.get(META_CHANNEL) != null) {
                        // String.valueOf keeps non-string meta-data readable; a numeric value such
                        // as 1001 in the manifest comes back as "1001".
                        value = String.valueOf(meta.get(META_CHANNEL));
                    }
                } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                    appbase.Logger2.logError("channel", e);
                }
            }
            channelId = value;
        }
        return channelId;
    }
}
