/*
 * Presents a CameraX CameraInfo as CameraDeviceInfo. The constructor binds two LiveDataHolders to
 * sources from the wrapped info, converting each value through the given factory. It also reads
 * the Camera2 characteristics once. Id, lens facing and flash support are read from the wrapped
 * info on every call, and equality and hashing depend only on that info.
 */
package camera.adapter;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;
import androidx.camera.camera2.internal.Camera2CameraInfoImpl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraState;
import androidx.camera.core.impl.ForwardingCameraInfo;
import androidx.lifecycle.LiveData;

import com.bririlin.skcamera.core.SKCameraState;

import camera.provider.LiveDataHolder;
import camera.state.CameraDeviceInfo;
import camera.state.ZoomState;

import java.util.Objects;

/**
 * CameraInfo 适配器
 * 将 CameraX 的 CameraInfo 适配到 CameraDeviceInfo 接口
 */
@SuppressLint("RestrictedApi")
public class CameraInfoWrapper implements CameraDeviceInfo {
    @NonNull
    protected final CameraInfo cameraInfo;
    /**
     * Exposed as the getZoomState LiveData; its values arrive already converted by
     * createZoomState.
     */
    final LiveDataHolder<camera.state.ZoomState, androidx.camera.core.ZoomState> zoomStateData;
    final LiveDataHolder<SKCameraState, CameraState> stateData;

    
    public CameraInfoWrapper(@NonNull CameraInfo cameraInfo, CameraAdapterFactory factory) {
		this.cameraInfo = cameraInfo;

		zoomStateData = new LiveDataHolder<>();
		// requireNonNull makes a null factory fail here, before the second binding reuses it
		// without a check.
		zoomStateData.bindSource(cameraInfo.b(), Objects.requireNonNull(factory)::createZoomState);

		stateData = new LiveDataHolder<>();
		stateData.bindSource(cameraInfo.a(), factory::createCameraState);

		// Computed once at construction; it stays null when no Camera2 implementation is found.
		characteristics = getCameraCharacteristics(cameraInfo);
	}
    
    @NonNull
    @Override
    public LiveData<SKCameraState> getState() {
        return stateData;
    }

    
    @NonNull
    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomStateData;
    }
    
    @Override
    public String getCameraId() {
        // Only a direct Camera2CameraInfoImpl yields an id; a ForwardingCameraInfo gives "-1" even
        // though getCameraCharacteristics can unwrap it.
        if (cameraInfo instanceof Camera2CameraInfoImpl) {
            return ((Camera2CameraInfoImpl) cameraInfo).c();
        }
        return "-1";
    }
    
    @Override
    public int getLensFacing() {
        int lensFacing = this.cameraInfo.d();
        // Passes 0 and 1 through and turns every other value into -1.
        switch (lensFacing) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    // 逐层解开 ForwardingCameraInfo，取底层 Camera2 实现的特性
    private static CameraCharacteristics getCameraCharacteristics(CameraInfo cameraInfo){
        if (cameraInfo instanceof Camera2CameraInfoImpl) {
            return ((Camera2CameraInfoImpl) cameraInfo).n().c();
        }
        if (cameraInfo instanceof ForwardingCameraInfo) {
			ForwardingCameraInfo forwardingCameraInfo = (ForwardingCameraInfo) cameraInfo;
			if (forwardingCameraInfo.l() instanceof Camera2CameraInfoImpl) {
				return ((Camera2CameraInfoImpl) forwardingCameraInfo.l()).n().c();
			}
			if( forwardingCameraInfo.l() instanceof ForwardingCameraInfo){
				// Recursion lets chains of forwarding wrappers of any depth reach the Camera2
				// implementation; any other inner type ends in null.
				return getCameraCharacteristics((ForwardingCameraInfo) forwardingCameraInfo.l());
			}
		}
        return null;
    }

    private final CameraCharacteristics characteristics;

    @Override
    public CameraCharacteristics getCharacteristics() {
        return characteristics;
    }
    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public boolean isFlashSupported() {
        return cameraInfo.e();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (!(obj instanceof CameraInfoWrapper)) {
            return false;
        }
        
        CameraInfoWrapper other = (CameraInfoWrapper) obj;
        // Two wrappers around equal CameraInfo objects are equal, and hashCode matches this by
        // hashing the same object.
        return cameraInfo.equals(other.cameraInfo);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(cameraInfo);
    }

	@Override
	public int getLensFacingType() {
		// Maps 0 to 2 and anything else to 1. For example, d() values 0, 1 and 5 give 2, 1 and 1
		// here, but 0, 1 and -1 from getLensFacing.
		return cameraInfo.d() != 0 ? 1 : 2;
	}
}
