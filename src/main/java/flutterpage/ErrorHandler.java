package flutterpage;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import ui.attach.AttachableView;

/**
 * Drives a Flutter view from the lifecycle of the page view it sits in (start, resume, pause,
 * stop, destroy). Errors of the Flutter side are caught, so a failing view cannot break the page.
 */
public class ErrorHandler implements DefaultLifecycleObserver {

    private final AttachableView flutterView;

    public ErrorHandler(AttachableView flutterView) {
        this.flutterView = flutterView;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        try {
            flutterView.onStart();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        try {
            flutterView.onResume();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        try {
            flutterView.onPause();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        try {
            flutterView.onStop();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        try {
            flutterView.onDestroy();
        } catch (Throwable ignored) {
        }
    }
}
