/* Stand-in for the app store's split install library (com.google.android.play.core): no store delivers modules here, so no module is installed and every install fails. */
package com.google.android.play.core.tasks;

/** A finished task: a listener added to it is told its outcome at once. */
public final class Task<ResultT> {
    private final ResultT result;
    private final Exception error;

    private Task(ResultT result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> failed(Exception error) {
        return new Task<>(null, error);
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        if (error == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }
}
