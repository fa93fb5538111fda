/*
 * Finds mounted, non-emulated storage volumes and sorts their paths into two static lists, one for
 * volumes described as 存储卡 and one for the others. Both public methods refill the lists from
 * StorageManager on every call and then read one of them. getStoragePaths returns the static list
 * itself, so a later call clears and refills the same object the caller holds.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.alrivik.usbextend.UsbLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageVolumeUtil {

    // 存储外部存储的列表
    private static List<String> externalStoragePaths = new ArrayList<>();
    // 存储内部其他储存
    private static List<String> otherStoragePaths = new ArrayList<>();

    public static List<String> getStoragePaths(Context context) {
        refreshStorageVolumes(context);

        return otherStoragePaths;
    }

    public static boolean hasExternalStorage(Context context) {
        refreshStorageVolumes(context);

        return !externalStoragePaths.isEmpty();
    }

    /**
     * 刷新已挂载的存储卷路径列表
     */
    private static void refreshStorageVolumes(Context context) {
        // Both lists are cleared first, so an exception partway through leaves only the paths
        // added before it.
        try {
            otherStoragePaths.clear();
            externalStoragePaths.clear();
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                List<StorageVolume> volumes = manager.getStorageVolumes();
                for (StorageVolume volume : volumes) {
                    if (!volume.isEmulated() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                        String description = volume.getDescription(context);
                        // getPath is looked up by reflection, so if it is missing the catch is
                        // reached and the scan ends.
                        Method getPath = StorageVolume.class.getMethod("getPath");
                        String path = (String) getPath.invoke(volume);
                        if ("存储卡".equalsIgnoreCase(description)) {
                            externalStoragePaths.add(path);
                        } else if (!TextUtils.isEmpty(path) && !path.toLowerCase().startsWith("/mnt")) {
                            otherStoragePaths.add(path);
                        }

                    }
                }
            } else {
                // Below API 24, every mounted path that does not contain emulated goes to
                // otherStoragePaths, so hasExternalStorage always returns false there.
                String[] volumePaths = (String[]) StorageManager.class.getMethod("getVolumePaths").invoke(manager);
                for (String volumePath : volumePaths) {
                    Object state = StorageManager.class.getMethod("getVolumeState", String.class).invoke(manager, volumePath);
                    if (!volumePath.contains("emulated") && Environment.MEDIA_MOUNTED.equals(state)) {
                        otherStoragePaths.add(volumePath);
                    }
                }
            }
        } catch (Exception e) {
            UsbLogger.log("StorageVolumeUtil e:" + e.getLocalizedMessage());
        }
    }

}
