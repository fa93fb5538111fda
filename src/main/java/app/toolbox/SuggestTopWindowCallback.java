package app.toolbox;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import kotlin.jvm.internal.Ref;

/**
 * Receives the current top window in answer to MSG_GET_CURRENT_TOP_WEBWINDOW and keeps it in the
 * caller's reference.
 */
public final class SuggestTopWindowCallback implements ValueCallback<AbsWindow> {
    public final Ref.ObjectRef<AbsWindow> holder;

    public SuggestTopWindowCallback(Ref.ObjectRef<AbsWindow> holder) {
        this.holder = holder;
    }

    @Override
    public final void onReceiveValue(AbsWindow value) {
        this.holder.element = value;
    }
}
