/*
 * Presents a NewFlutterViewWrapper as an AttachableView. The wrapper itself is the view, and each
 * lifecycle call goes straight to it. An AttachListener is bridged to the wrapper's own
 * viewcallback.FlutterViewCallback. That type is written in full because inside this package the
 * plain name means bridge.FlutterViewCallback.
 */
package bridge;

import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import ui.attach.AttachListener;
import ui.attach.AttachableView;

public class FlutterViewHolder implements AttachableView {
    @NonNull
    private final NewFlutterViewWrapper wrapper;

    public FlutterViewHolder(@NonNull NewFlutterViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void setAttachListener(AttachListener listener) {
        // The wrapper hears back keys and attachment through its own callback type; a null
        // listener clears it.
        this.wrapper.setEventCallback(listener == null ? null : new viewcallback.FlutterViewCallback() {
            @Override
            public boolean onBackKeyEvent(boolean isConsume) {
                // The back-key answer is whatever the listener's onIntercept returns for the
                // consume flag.
                return listener.onIntercept(isConsume);
            }

            @Override
            public void onAttachedToWindow() {
                listener.onAttachedToWindow();
            }
        });
    }

    @Override
    public boolean handleBackKey() {
        // Reports the key as handled on every call; the wrapper's handleBackKey decides what
        // happens.
        this.wrapper.handleBackKey();
        return true;
    }

    @Override
    public View getView() {
        return this.wrapper;
    }

    @Override
    public void onCreate() {
        this.wrapper.onCreate();
    }

    @Override
    public void onDestroy() {
        this.wrapper.onDestroy();
    }

    @Override
    public void onPause() {
        this.wrapper.onPause();
    }

    @Override
    public void onResume() {
        this.wrapper.onResume();
    }

    @Override
    public void onStart() {
        this.wrapper.onStart();
    }

    @Override
    public void onStop() {
        this.wrapper.onStop();
    }
}
