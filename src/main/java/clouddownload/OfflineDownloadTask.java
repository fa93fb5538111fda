/*
 * Runnable that asks the given predictor for an offline-download prediction for one url, name and
 * path, always with the fixed entry "save_to" and a true flag.
 */
package clouddownload;

import com.alrivik.feature.downloadpage.clouddrive.CloudDriveOfflineDownloadPredict;

public final class OfflineDownloadTask implements Runnable {
	public final CloudDriveOfflineDownloadPredict predictor;
	public final String url;
	public final String name;
	public final String path;

	public OfflineDownloadTask(CloudDriveOfflineDownloadPredict predictor, String url, String name, String path) {
		this.predictor = predictor;
		this.url = url;
		this.name = name;
		this.path = path;
	}

	@Override
	public final void run() {
		predictor.predictOfflineDownload(url, name, path, "save_to", true);
	}
}
