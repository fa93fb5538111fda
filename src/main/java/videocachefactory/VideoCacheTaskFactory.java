package videocachefactory;

import java.util.Date;

import videotask.VideoCacheTask;

/**
 * Rebuilds an m3u8 cache task from its stored fields under the same id, so its download can begin
 * again from the playlist.
 */
public final class VideoCacheTaskFactory {
    private static final int TYPE_M3U8 = 1;

    private VideoCacheTaskFactory() {
    }

    public static VideoCacheTask create(String url, String name, String dataDir, String title, String savePath, Long id) {
        VideoCacheTask task = new VideoCacheTask();
        task.setId(id);
        task.setType(TYPE_M3U8);
        task.setVideoUrl(url);
        task.setName(name);
        task.setFileName(name);
        task.setTitle(title);
        task.setDataDir(dataDir);
        task.setSavePath(savePath);
        task.setFilePath(savePath);
        task.setState("init");
        Date now = new Date();
        task.setCreateTime(now);
        task.setUpdateTime(now);
        return task;
    }
}
