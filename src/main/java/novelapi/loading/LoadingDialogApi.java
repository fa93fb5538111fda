package novelapi.loading;

import dialog.AudioBinderInterface;

/**
 * A loading dialog the host creates for the novel SDK (see NetworkToastApi.createLoadingDialog).
 * It is the host's loading dialog of {@link AudioBinderInterface} (cancelable, show delay,
 * enabled) with a progress of its own.
 */
public interface LoadingDialogApi extends AudioBinderInterface {

    void setProgress(int progress);

    void setCanceledOnTouchOutside(boolean cancelable);

    void setShowProgress(boolean show);

    @Override
    void setText(String text);

    @Override
    void show();

    @Override
    void dismiss();
}
