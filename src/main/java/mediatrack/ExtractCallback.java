package mediatrack;

/** Hears how an audio extraction ended; called on the main thread. */
public interface ExtractCallback {

    void onSuccess();

    void onError(int code, String error);
}
