package novelapi;

import android.content.Context;

import androidx.annotation.NonNull;

import novelapi.loading.LoadingDialogApi;

/**
 * The host's network state, toasts and loading dialog, as the novel SDK uses them.
 */
public interface NetworkToastApi {

    boolean isNetworkConnected();

    void showToast(String text);

    @NonNull
    LoadingDialogApi createLoadingDialog(@NonNull Context context);
}
