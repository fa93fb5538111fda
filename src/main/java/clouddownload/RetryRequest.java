package clouddownload;

import android.content.Context;

import com.alrivik.feature.downloadpage.clouddrive.LordeRaManager;

import lordera.dialog.LordeRaDialog;
import videotask.VideoCacheTask;

/**
 * Holds the arguments of one save-to-cloud download so the fast download dialog can start it
 * again. The dialog is passed on as the open fast dialog, so the task is not saved twice and the
 * result updates that dialog (DownloadConfirmTask).
 */
public final class RetryRequest implements LordeRaDialog.RetryParams {
	public final Context context;
	public final String url;
	public final String fileName;
	public final String postData;
	public final String referer;
	public final boolean fullscreen;
	public final String source;
	public final VideoCacheTask cacheTask;
	public final Runnable startAction;

	public RetryRequest(Context context, String url, String fileName, String postData, String referer,
	                    boolean fullscreen, String source, VideoCacheTask cacheTask, Runnable startAction) {
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.postData = postData;
		this.referer = referer;
		this.fullscreen = fullscreen;
		this.source = source;
		this.cacheTask = cacheTask;
		this.startAction = startAction;
	}

	@Override
	public final void retry(LordeRaDialog dialog) {
		LordeRaManager.startLordeRaWithChooser(context, url, fileName, postData, referer, fullscreen, source,
				cacheTask, startAction, dialog);
	}
}
