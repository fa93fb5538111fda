package novelapi.loading;

/**
 * A loading dialog the host creates for the novel SDK (see NetworkToastApi.createLoadingDialog).
 */
public interface LoadingDialogApi {

    void setProgress(int progress);

    void setCanceledOnTouchOutside(boolean cancelable);

    void setShowProgress(boolean show);

    void setText(String text);

    void show();

    void dismiss();
}
