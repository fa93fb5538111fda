package audiosdk;

import android.webkit.ValueCallback;

/** Receives the result of an asynchronous load of the audio module (for example a cover bitmap). */
public interface ResultCallback<T> extends ValueCallback<T> {
}
