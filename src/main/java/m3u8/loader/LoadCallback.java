/*
 * Receives the outcome of a load as a string, through one success and one failure method.
 */
package m3u8.loader;

public interface LoadCallback {

	void onSuccess(String result);
	void onFail(String result);

}
