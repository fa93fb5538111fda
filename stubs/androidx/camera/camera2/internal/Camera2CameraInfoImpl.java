/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.camera2.internal;

import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;
import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.core.CameraState;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * A camera2 camera's info. The stand-in never opens a camera, so its state stays closed and its
 * zoom stays at 1x.
 */
public final class Camera2CameraInfoImpl implements CameraInfoInternal {

    @NonNull
    private final String cameraId;
    @NonNull
    private final CameraCharacteristicsCompat characteristics;
    private final MutableLiveData<CameraState> state =
            new MutableLiveData<>(new CameraState(CameraState.Type.CLOSED, null));
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new ZoomState() {
        @Override
        public float a() {
            return 1f;
        }

        @Override
        public float b() {
            return 1f;
        }

        @Override
        public float c() {
            return 1f;
        }
    });

    public Camera2CameraInfoImpl(@NonNull String cameraId,
            @NonNull CameraCharacteristicsCompat characteristics) {
        this.cameraId = cameraId;
        this.characteristics = characteristics;
    }

    /** The camera2 id. */
    @NonNull
    public String c() {
        return cameraId;
    }

    /** The camera2 view of this camera. */
    @NonNull
    public Camera2CameraInfo m() {
        return new Camera2CameraInfo(cameraId);
    }

    @NonNull
    public CameraCharacteristicsCompat n() {
        return characteristics;
    }

    @Override
    public LiveData<CameraState> a() {
        return state;
    }

    @Override
    public LiveData<ZoomState> b() {
        return zoomState;
    }

    /** Lens facing from the characteristics: camera2's 0 front and 1 back; -1 when unknown. */
    @Override
    public int d() {
        Integer facing = characteristics.c().get(CameraCharacteristics.LENS_FACING);
        return facing != null ? facing : -1;
    }

    @Override
    public boolean e() {
        Boolean flash = characteristics.c().get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return flash != null && flash;
    }

    @NonNull
    @Override
    public CameraInfoInternal l() {
        return this;
    }
}
