package callback;

/**
 * The callback of one CMS network request: the request started, failed with a code and message,
 * or succeeded with the response body. onSuccess returns the kinds of data the body held (comma
 * separated), which the request statistics record; it may return null or "".
 */
public interface CmsDataRequestListener {

    void onStart();

    void onFail(int errorCode, String errMessage);

    String onSuccess(String data);
}
