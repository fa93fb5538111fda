/*
 * Lifecycle hooks for a service: init with a non-null Context, onStart and onStop notifications,
 * and a visibility query.
 */
package app.service.api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.service.ServiceHandle;

public interface LifecycleService extends ServiceHandle {
    boolean isVisible();

    void onStop();

    void onStart();

    void init(@NonNull Context context);
}
