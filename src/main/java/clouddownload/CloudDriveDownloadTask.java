/*
 * Carries one cloud-drive download's details and, when run, calls
 * LordeRaManager.requestStoragePermission with an inner Runnable that later starts the download
 * through startDownloadWithFailToast. The fields are copied into final locals so the anonymous
 * Runnable can capture them. The two calls take different subsets: fullscreen reaches only the
 * permission request, while manager, fileId, size, duration and config reach only the download
 * start.
 */
package clouddownload;

import android.content.Context;

import com.alrivik.feature.downloadpage.clouddrive.LordeRaManager;

public final class CloudDriveDownloadTask implements Runnable {
	public final LordeRaManager manager;
	public final Context context;
	public final String title;
	public final String url;
	public final String savePath;
	public final String referer;
	public final boolean fullscreen;
	public final String fileId;
	public final long size;
	public final long duration;
	public final DownloadTaskState config;

	public CloudDriveDownloadTask(LordeRaManager manager, Context context, String title, String url,
	                       String savePath, String referer, boolean fullscreen, String fileId,
	                       long size, long duration, DownloadTaskState config) {
		this.manager = manager;
		this.context = context;
		this.title = title;
		this.url = url;
		this.savePath = savePath;
		this.referer = referer;
		this.fullscreen = fullscreen;
		this.fileId = fileId;
		this.size = size;
		this.duration = duration;
		this.config = config;
	}

	@Override
	public final void run() {
        final Context context1 = context;
        String url1 = url;
        String title1 = title;
        final long duration1 = duration;
        String savePath1 = savePath;
        String referer1 = referer;
        String fileId1 = fileId;
        final DownloadTaskState config1 = config;
        final LordeRaManager manager1 = manager;
        final String str = title1;
        final String str2 = url1;
        final String str3 = savePath1;
        final String str4 = referer1;
        final String str5 = fileId1;
        final long j = size;

        // Runs once the storage permission request has been handled
        Runnable fallback = new Runnable() {
            @Override
            public final void run() {
                // Both the fail handler and the permission request take url before title.
                LordeRaManager.startDownloadWithFailToast(manager1, context1, str2, str, str3, str4, str5, j, duration1, config1);
            }
        };
        // The fixed "videodown" tag and the null come just before the fallback, which must stay
        // the last argument.
        LordeRaManager.requestStoragePermission(context1, url1, title1, savePath1, referer1, fullscreen, "videodown", null, fallback);
	}
}
