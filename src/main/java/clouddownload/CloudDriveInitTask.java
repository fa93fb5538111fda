package clouddownload;

import com.alrivik.feature.downloadpage.clouddrive.LordeRaManager;

public final class CloudDriveInitTask implements Runnable {
	@Override
	public final void run() {
		// Running this task only calls LordeRaManager.notifyListenersFail, with no other setup.
		LordeRaManager.notifyListenersFail();
	}
}
