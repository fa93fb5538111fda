/*
 * Tracks which camera ids can run together, the current camera mode, the listeners for mode
 * changes and a list of active cameras. The constructor asks the camera manager for sets of ids
 * that can be used together, then pairs the first two ids of each set in both directions in
 * concurrentIdMap. c looks up a partner for a given id and returns it only when it matches the id
 * of an active camera. d tells listeners about a mode change and clears the active cameras when
 * leaving mode 2. e clears all state and sets the mode back to 0.
 */
package camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.Camera2CameraInfoImpl;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.CameraManagerCompat;
import androidx.camera.camera2.interop.ExperimentalCamera2Interop;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.Logger;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.core.util.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 相机协调器实现，支持多摄像头并发。
 */
@RequiresApi(21)
public class CameraCoordinatorImpl implements CameraCoordinator {

    // 相机管理模式
    private int cameraMode = 0;

    // 记录支持并发操作的相机id映射
    @NonNull
    private final Map<String, List<String>> concurrentIdMap = new HashMap<>();
    /**
     * Holds the sets of ids the manager reports as usable together; it stays the empty initial set
     * if the query in the constructor fails.
     */
    @NonNull
    private Set<Set<String>> concurrentCameraIds = new HashSet<>();
    // 监听器列表。
    @NonNull
    private final List<CameraCoordinator.ConcurrentCameraModeListener> listeners = new ArrayList<>();

    /**
     * 当前活跃的相机信息列表
     */
    @NonNull
    private List<CameraInfo> activeCameras = new ArrayList<>();

    public CameraCoordinatorImpl(@NonNull CameraManagerCompat cameraManager) {
        try {
            // If this throws, the field keeps its empty set, so the loop below adds nothing and c
            // returns null for every id.
            concurrentCameraIds = cameraManager.d();
        } catch (CameraAccessExceptionCompat e) {
            Logger.c("Camera2CameraCoordinator",
                    "Failed to get concurrent camera ids");
        }

        // Example: a set holding "0", "1" and "2" becomes a list in whatever order the set
        // iterates; if that is 0, 1, 2, the map gains 0 to [1] and 1 to [0], and 2 gets no entry.
        for (Set<String> ids : concurrentCameraIds) {
            List<String> list = new ArrayList<>(ids);
            // 只把前两个相机互相配对
            if (list.size()>=2){
                String id1 = list.get(0);
                String id2 = list.get(1);
                Map<String, List<String>> map = concurrentIdMap;
                if (!map.containsKey(id1)) {
                    map.put(id1, new ArrayList<String>());
                }
                if (!map.containsKey(id2)) {
                    map.put(id2, new ArrayList<String>());
                }
                // Lists do not check for repeats, so two sets that pair the same ids add the
                // partner twice.
                map.get(id1).add(list.get(1));
                map.get(id2).add(list.get(0));
            }

        }
    }

    /**
     * Listeners are called by d in the order they were added; a listener added twice is called
     * twice.
     */
    @Override
    public void a(@NonNull CameraCoordinator.ConcurrentCameraModeListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the last mode passed to d, or 0 before any call to d and after e.
     */
    @Override
    public int b() {
        return cameraMode;
    }

    /**
     * Walks the partners of cameraId in list order and returns the first one that equals the
     * camera id of any active camera. Returns null when cameraId has no key in the map or when no
     * partner is active.
     */
    @Nullable
    @OptIn(markerClass = ExperimentalCamera2Interop.class)
    @Override
    public String c(@NonNull String cameraId) {
        if (!concurrentIdMap.containsKey(cameraId)) {
            return null;
        }
        for (String id : concurrentIdMap.get(cameraId)) {
            for (CameraInfo activeCamera : activeCameras) {
                CameraInfoInternal camera = (CameraInfoInternal) activeCamera;
                CameraInfoInternal cameraFromInfo = camera.l();
                // Each active camera checked must wrap a Camera2CameraInfoImpl; otherwise
                // checkArgument throws IllegalArgumentException rather than returning null.
                Preconditions.checkArgument(cameraFromInfo instanceof Camera2CameraInfoImpl,
                        "CameraInfo doesn't contain Camera2 implementation.");
                Camera2CameraInfoImpl camera2CameraInfo = (Camera2CameraInfoImpl) cameraFromInfo;
                if (id.equals(camera2CameraInfo.m().a())) {
                    return id;
                }
            }
        }
        return null;
    }

    /**
     * Listeners get the old mode and then the new one, and only when the mode actually changes;
     * passing the current mode again changes nothing.
     */
    @Override
    public void d(int cameraMode) {
        if (cameraMode != this.cameraMode) {
            for (CameraCoordinator.ConcurrentCameraModeListener listener : listeners) {
                // This runs before the field is updated, so a listener that calls b during the
                // callback still sees the old mode.
                listener.a(this.cameraMode, cameraMode);
            }
        }

        // Leaving mode 2 for any other mode empties the active camera list, so c returns null
        // afterwards. This test reads the old mode, so it must come before the assignment below.
        if (this.cameraMode == 2 && cameraMode != 2) {
            activeCameras.clear();
        }

        this.cameraMode = cameraMode;
    }

    /**
     * Empties every collection and sets the mode to 0 without telling listeners, which are
     * themselves removed first.
     */
    @Override
    public void e() {
        listeners.clear();
        concurrentIdMap.clear();
        activeCameras.clear();
        concurrentCameraIds.clear();
        cameraMode = 0;
    }
}
