package clouddownload;

import android.content.Context;
import android.webkit.ValueCallback;

import app.cache.CacheConfig;
import app.cloudparse.CloudParseManager;
import appcontext.AppContextHolder;
import videotask.VideoCacheTask;

import com.uc.apollo.Settings;
import com.alrivik.feature.downloadpage.clouddrive.LordeRaManager;

/**
 * Takes a Boolean result. Only true starts the fast download flow.
 */
public final class DownloadCacheDirCallback implements ValueCallback {
	public final Context context;
	public final String url;
	public final String title;
	public final String referer;
	public final String cookie;
	public final boolean fullscreen;
	public final String mode;
	public final VideoCacheTask callback;
	public final Runnable onDone;

	public DownloadCacheDirCallback(Context context, String url, String title, String referer,
	                         String cookie, boolean fullscreen, String mode,
	                         VideoCacheTask callback, Runnable onDone) {
		this.context = context;
		this.url = url;
		this.title = title;
		this.referer = referer;
		this.cookie = cookie;
		this.fullscreen = fullscreen;
		this.mode = mode;
		this.callback = callback;
		this.onDone = onDone;
	}

	@Override
	public final void onReceiveValue(Object value) {
		// A null value throws on unboxing and a non-Boolean throws on the cast. False does
		// nothing.
		if ((Boolean) value) {
            // Set before access is requested, so the option is already in place whenever the
            // download task runs.
            Settings.setGlobalOption("rw.global.download_cache_dir", CacheConfig.getDownloadCacheDir());
			// The app context goes to the access request. The captured context goes to
			// startLordeRa.
			CloudParseManager cache = CloudParseManager.INSTANCE;
			Context appContext = AppContextHolder.getContext();
            final Context context1 = context;
            final String str = url;
            final String str2 = title;
            final String str3 = referer;
            final String str4 = cookie;
            final boolean z = fullscreen;
            final String str5 = mode;
            final VideoCacheTask videoCacheTask = callback;
            final Runnable runnable = onDone;
            Runnable task = new Runnable() {
            	@Override
            	public final void run() {
            		LordeRaManager.startLordeRa(context1, str, str2, str3, str4, z, str5, videoCacheTask, runnable);
            	}
            };
			// The same task is wrapped again to run after login when access is missing
			AccountFallbackStatTask monitor = new AccountFallbackStatTask(task);
            // The mode here comes from fullscreen and is separate from the mode field given to
            // startLordeRa. The final false is fixed.
            cache.requestAccess(appContext, title, "kkfastdown", fullscreen ? "fullscreen" : "normal", task, monitor, false);
		}
	}
}
