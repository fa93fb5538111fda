package apollo;

import android.text.TextUtils;

import java.util.Locale;

import com.alrivik.feature.clouddrive.member.MemberModel;

import downloadapi.DownloadService;

/**
 * What the cloud drive's downloads ask of the download engine's environment, looked up through
 * the service locator (the app registers its ApolloEnvironment): whether the engine is there,
 * its feature and config switches, free space, and a new download service; plus the derived
 * answers the downloaders want (resume, thread count, the member's VIP level).
 */
public interface ApolloDownloadService {

    /** Whether the download engine is available. */
    boolean isSupport();

    boolean isSupportedFeature(String featureName);

    /** Whether the connection-count optimisation is on. */
    boolean isConnectOptEnabled();

    boolean getBooleanConfig(String key, boolean defaultValue);

    String getConfigString(String key, String defaultValue);

    /** Free bytes where downloads are stored. */
    long getDownloadDirFreeSpace();

    boolean isSameSource(String originUrl, String newUrl);

    String getMemberId();

    /** A new, uninitialized download service. */
    DownloadService createService();

    default boolean isFeatureEnabled(String featureName) {
        return isSupportedFeature(featureName);
    }

    default boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanConfig(key, defaultValue);
    }

    default String getString(String key, String defaultValue) {
        return getConfigString(key, defaultValue);
    }

    default long getAvailableBytes() {
        return getDownloadDirFreeSpace();
    }

    default long freeSpace() {
        return getDownloadDirFreeSpace();
    }

    default DownloadService createDownloadService() {
        return createService();
    }

    /** The connection count follows the file's parts (under the cloud limit) while the optimisation is on. */
    default boolean isAutoThreadCount() {
        return isConnectOptEnabled();
    }

    /**
     * Whether a download of the file can resume from where it stopped: not for a playlist
     * stream (m3u8), which is fetched segment by segment.
     */
    default boolean supportsResume(String fileName, String contentType) {
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        return !(type.contains("mpegurl") || name.endsWith(".m3u8"));
    }

    /** The signed-in member's type ("SUPER_VIP", "Z_VIP", "VIP" ... "UNKNOWN" when signed out). */
    default String getVipLevel() {
        String type = MemberModel.getInstance().getMemberType();
        return TextUtils.isEmpty(type) ? MemberModel.TYPE_UNKNOWN : type;
    }
}
