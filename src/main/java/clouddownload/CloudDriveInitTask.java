package clouddownload;

import com.alrivik.feature.downloadpage.clouddrive.LordeRaManager;

public final class CloudDriveInitTask implements Runnable {
	@Override
	public final void run() {
		// Running this task only calls LordeRaManager.notifyAllFail, with no other setup.
		LordeRaManager.notifyAllFail();
	}
}
