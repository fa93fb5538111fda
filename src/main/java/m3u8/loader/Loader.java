/*
 * Starts loading for a VideoCacheTask from a file path; nothing is returned, so results travel by
 * other means.
 */
package m3u8.loader;

import videotask.VideoCacheTask;

public interface Loader {

	void load(VideoCacheTask task, String filePath);
}
