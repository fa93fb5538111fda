/*
 * Wraps another Loader so that each load call is not run on the caller's thread. Instead it is
 * posted to a NotifyHandler built on the given Looper, which then calls the delegate's load with
 * the same task and path. load returns right after posting.
 */
package m3u8.loader;

import android.os.Looper;

import androidx.annotation.NonNull;

import logging.Logger2;
import common.NotifyHandler;

import videotask.VideoCacheTask;

public class NotifyingLoader implements Loader {

	private NotifyHandler handler;

	private Loader delegate;

	public NotifyingLoader(@NonNull Loader delegate, Looper callbackLooper) {
		Logger2.checkNotNull(delegate);
		this.delegate = delegate;
		handler = new NotifyHandler("M3U8FileModelChangeNotifer", callbackLooper);
	}

	@Override
	public void load(VideoCacheTask task, String filePath) {
		// Forward the call on the callback looper
		handler.post(() -> delegate.load(task, filePath));
	}
}
