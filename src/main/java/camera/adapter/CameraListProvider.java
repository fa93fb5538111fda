/*
 * Lists the cameras the CameraXProvider reports as CameraDeviceInfo objects, converting each one
 * through the adapter factory. It returns either all of them or only those kept by a
 * CameraSelector chosen from the config.
 */
package camera.adapter;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;

import camera.provider.CameraListProviderContract;
import camera.provider.CameraSelectorConfig;
import camera.state.CameraDeviceInfo;
import camera.xprovider.CameraXProvider;

import java.util.ArrayList;
import java.util.List;

public class CameraListProvider implements CameraListProviderContract {

	@NonNull
	protected final CameraXProvider cameraProvider;

	@NonNull
	protected final CameraAdapterFactory adapterFactory;

	public CameraListProvider(@NonNull CameraXProvider cameraProvider,
							  @NonNull CameraAdapterFactory adapterFactory) {
		this.cameraProvider = cameraProvider;
		this.adapterFactory = adapterFactory;
	}

	@Override
	public List<CameraDeviceInfo> getCamerasFiltered(CameraSelectorConfig config) {
		List<CameraInfo> cameraInfos = cameraProvider.getAvailableCameraInfos();
		// A lens facing of 0 selects CameraSelector.b; every other value, negative ones included,
		// selects CameraSelector.c.
		CameraSelector selector = config.getLensFacing() != 0 ? CameraSelector.c : CameraSelector.b;
		cameraInfos = selector.b(cameraInfos);

		ArrayList<CameraDeviceInfo> cameraList = new ArrayList<>();
		for (CameraInfo cameraInfo : cameraInfos) {
			// Order follows the provider's list; a null entry would become a null element, since
			// the factory returns null for null input.
			cameraList.add(adapterFactory.createCameraInfo(cameraInfo));
		}
		return cameraList;
	}
	@Override
	public List<CameraDeviceInfo> getAllCameras() {

		// Same conversion as above, with no filtering.
		List<CameraInfo> cameraInfos = cameraProvider.getAvailableCameraInfos();

		ArrayList<CameraDeviceInfo> cameraList = new ArrayList<>();
		for (CameraInfo cameraInfo : cameraInfos) {
			cameraList.add(adapterFactory.createCameraInfo(cameraInfo));
		}
		return cameraList;
	}
}
