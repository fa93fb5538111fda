/*
 * A Runnable that deletes eight files or folders derived from one cache key, spread over the root,
 * cache and download directories. Each path is built and deleted in turn.
 */
package app.video.cache;

import java.io.File;

import app.files.FileUtils2;

import cachepath.StoragePathUtil;

public final class CacheFileCleanTask implements Runnable {
    public final String fileKey;

    public CacheFileCleanTask(String fileKey) {
        this.fileKey = fileKey;
    }

    @Override
    public void run() {
        // Root and download paths are joined to the key with no separator added, unlike the cache
        // paths. For key "abc" with "/" as separator, the first cache path is getCacheDir() +
        // "/9000000123/abc.hhs123".
        String path = StoragePathUtil.getRootDir() + "0000000941" + File.separator + this.fileKey;
        FileUtils2.deletePath(path);
        FileUtils2.deletePath(StoragePathUtil.getCacheDir() + File.separator + "9000000123" + File.separator + this.fileKey + ".hhs123");
        FileUtils2.deletePath(StoragePathUtil.getCacheDir() + File.separator + "9000000145" + File.separator + this.fileKey + ".rsx145");
        FileUtils2.deletePath(StoragePathUtil.getCacheDir() + File.separator + "0000000123" + File.separator + this.fileKey + ".tt005");
        FileUtils2.deletePath(StoragePathUtil.getCacheDir() + File.separator + "0000000145" + File.separator + this.fileKey + ".rx478");
        FileUtils2.deletePath(StoragePathUtil.getDownloadDir() + this.fileKey);
        FileUtils2.deletePath(StoragePathUtil.getDownloadDir() + this.fileKey + "_hh0039");
        FileUtils2.deletePath(StoragePathUtil.getDownloadDir() + this.fileKey + "_vx00454");
    }
}
