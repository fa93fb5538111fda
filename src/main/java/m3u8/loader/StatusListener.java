/*
 * Receives a status as an int code together with a description string.
 */
package m3u8.loader;

public interface StatusListener {

	void onStatus(int status, String desc);

}
