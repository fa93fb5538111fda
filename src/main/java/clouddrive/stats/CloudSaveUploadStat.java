/*
 * Forwards a caller-built map unchanged to StatAgent as the "cloud_save_upload_m3u8" event.
 */
package clouddrive.stats;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

public class CloudSaveUploadStat {

    public static void reportCloudSaveUpload(@NonNull Map<String, String> args) {
        StatAgent.onEvent("cloud_save_upload_m3u8", args);
    }

}
