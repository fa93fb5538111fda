package r10;

import androidx.annotation.NonNull;

/**
 * The result of a post publish request: the parsed result on success, or a message on error.
 * Exactly one of the two is called per request.
 */
public interface ResultCallback<T> {

    void onSuccess(@NonNull T result);

    void onError(String msg);
}
