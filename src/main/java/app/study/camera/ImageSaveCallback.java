/*
 * A camera capture callback owned by one PaperCorrectTabManager. On success it writes the captured
 * bytes to a file in temporary image storage and registers a cache entry pointing at that file. It
 * then passes a one-element list of that entry back to the manager, which opens the result window.
 * Errors from the camera or from the save path are only logged.
 */
package app.study.camera;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import logging.Logger2;

import capture.PictureCallback;
import capture.PictureResult;

import app.files.FileUtils2;

import java.io.File;
import java.util.Arrays;

public class ImageSaveCallback
 extends PictureCallback
{
	private static transient ISurgeon $surgeonFlag;
	/**
	 * The tab manager that receives the saved entry; set once by the constructor.
	 */
	final PaperCorrectTabManager manager;

	ImageSaveCallback(PaperCorrectTabManager paramPaperCorrectTabManager) {
		manager = paramPaperCorrectTabManager;
	}

	@Override
	public void onError(@NonNull Exception exception)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "2")) {
			surgeon.surgeon$dispatch("2", new Object[] { this, exception });
		} else {
			// Camera failures are only logged, so no result window opens for a failed shot.
			Logger2.error("", exception);
		}
	}

	@Override
	public void onPictureTaken(@NonNull PictureResult Parameters, @NonNull byte[] data)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1")) {
			surgeon.surgeon$dispatch("1", new Object[] { this, Parameters, data });
		} else {
			try
			{
				// write the captured bytes to a temp file and register it in the image cache
				CacheEntry2.CacheEntry localCacheEntry = new CacheEntry2.CacheEntry(600000L);
				// The file path is taken from the new entry's id, which ties the file on disk to
				// the cache key that later consumers look up.
				File localFile = FileUtils2.createFile(TempImageSaver.of("common").getPath(localCacheEntry.getId()));
				FileUtils2.writeBytes(localFile, data, false);
				// The path must be set before put, so the cached entry already points at the
				// written file.
				localCacheEntry.setPath(localFile.getAbsolutePath());
				CacheManager.getInstance().getCache().put(localCacheEntry);
				// Wraps the single entry in a list because the manager's result flow handles lists
				// of captures.
				PaperCorrectTabManager.notifyImagesCaptured(manager, Arrays.asList(new CacheEntry2.CacheEntry[] { localCacheEntry }));
			}
			catch (Throwable localThrowable)
			{
				// Any failure while creating, writing or caching the file ends here, and the
				// manager is not notified.
				Logger2.error("", localThrowable);
			}
		}
	}
}
