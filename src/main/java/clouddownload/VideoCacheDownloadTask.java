/*
 * Runnable that gathers one video cache download's details, together with the
 * VideoDownloadEntranceProxy instance, into a StoragePermissionRunnable and hands it to
 * ThreadManager.post instead of calling it inline. The fields pass straight through in constructor
 * order, so their order must stay in line with StoragePermissionRunnable's parameters.
 */
package clouddownload;

import com.alrivik.feature.video.cache.download.StoragePermissionRunnable;
import com.alrivik.feature.video.cache.download.VideoDownloadEntranceProxy;
import com.ucweb.common.util.thread.ThreadManager;

public final class VideoCacheDownloadTask implements Runnable {
	public final String url;
	public final String fileName;
	public final String referer;
	public final String cookie;
	public final String savePath;
	public final int retryCount;
	public final boolean autoStart;
	public final boolean resumable;

	public VideoCacheDownloadTask(String url, String fileName, String referer, String cookie,
	                       String savePath, int retryCount, boolean autoStart, boolean resumable) {
		this.url = url;
		this.fileName = fileName;
		this.referer = referer;
		this.cookie = cookie;
		this.savePath = savePath;
		this.retryCount = retryCount;
		this.autoStart = autoStart;
		this.resumable = resumable;
	}

	@Override
	public final void run() {
		// The proxy is fetched each time run is called, not when the task is built.
		VideoDownloadEntranceProxy proxy = VideoDownloadEntranceProxy.getInstance();

		final VideoDownloadEntranceProxy proxy1 = proxy;
        final String str = url;
        final String str2 = fileName;
        final String str3 = referer;
        final String str4 = cookie;
        final String str5 = savePath;
        final int i = retryCount;
        final boolean z = autoStart;
        final boolean z2 = resumable;
        StoragePermissionRunnable checkTask = new StoragePermissionRunnable(proxy1, str, str2, str3, str4, str5, i, z, z2);
        ThreadManager.post(checkTask);
	}
}
