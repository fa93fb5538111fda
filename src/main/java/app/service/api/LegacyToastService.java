package app.service.api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.context.AppContext;
import dialog.AudioBinderInterface;

/**
 * Only showToast is deprecated individually; getContext and isNetworkConnected are not.
 */
@Deprecated
public interface LegacyToastService {
    @NonNull
    AppContext getContext(@NonNull Context context);

    @Deprecated
    void showToast(String text);

    boolean isNetworkConnected();

    /** A loading dialog (not yet shown) for the given context. */
    AudioBinderInterface createLoadingDialog(@NonNull Context context);
}
