package app.clouddrive.upload3;

import com.uc.sdk.cms.CMSService;

/**
 * Switches and limits of the cloud-drive upload, read from the remote config with the values to
 * use when a key is unset.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class UploadSwitchConfig {

    private static final long MB = 1024L * 1024L;

    private UploadSwitchConfig() {
    }

    /** Backup files up to this size (bytes) go up in one request. */
    public static long getFormSizeBytes() {
        return getLong("cloudrive_upload_form_size_mb", 4) * MB;
    }

    /** Other files up to this size (bytes) go up in one request. */
    public static long getFormSizeNoBackupBytes() {
        return getLong("cloudrive_upload_form_size_no_backup_mb", 8) * MB;
    }

    /** Files uploaded in parallel parts above this size (bytes) are not hashed before upload. */
    public static long getParallelHashMaxBytes() {
        return getLong("cloudrive_upload_parallel_hash_max_mb", 512) * MB;
    }

    /** Whether a one-request upload reuses the stream that computed its hash. */
    public static boolean isFormReuseIoEnabled() {
        return false;
    }

    private static long getLong(String key, long defValue) {
        String value = CMSService.getInstance().getParamConfig(key, String.valueOf(defValue));
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}
