package com.alrivik.feature.study.main.productright;

import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Asks the rights service which rights the user holds for a product of a business (such as the
 * PDF merge of the photo scan) and tells the listener on the main thread: the answer on success,
 * or the first error of the request. One request runs at a time per helper; the rights decide
 * nothing by themselves here, the listener acts on the answer.
 */
public class CameraProductRightRequestHelper {

    /** The tag the camera's requests carry. */
    public static final String TAG = "camera";

    private final ApiCallback<ProductRightResponse> listener;
    private volatile boolean requesting;
    private volatile boolean reportedError;

    public CameraProductRightRequestHelper(ApiCallback<ProductRightResponse> listener) {
        this.listener = listener;
    }

    /**
     * Requests the rights of a product of a business; refresh asks for a fresh answer. Nothing
     * happens while a request of this helper runs.
     */
    public void request(String bizId, String productId, boolean refresh) {
        if (requesting) {
            return;
        }
        requesting = true;
        reportedError = false;
        ProductRightApi.RequestParam param = new ProductRightApi.RequestParam();
        param.tag = TAG;
        param.bizId = bizId;
        param.productId = productId;
        ThreadManager.execute(new ProductRightRequestTask(this, param, refresh));
    }

    public void requestRight(String bizId, String productId, boolean refresh) {
        request(bizId, productId, refresh);
    }

    public boolean isRequesting() {
        return requesting;
    }

    static boolean hasReportedError(CameraProductRightRequestHelper helper) {
        return helper.reportedError;
    }

    static void setReportedError(CameraProductRightRequestHelper helper, boolean reported) {
        helper.reportedError = reported;
    }

    static ApiCallback<ProductRightResponse> getListener(CameraProductRightRequestHelper helper) {
        return helper.listener;
    }

    /** Ends the helper's request, so another may start. */
    static void finishRequest(CameraProductRightRequestHelper helper) {
        helper.requesting = false;
    }

    /** Takes the answer of one request and hands it to the helper's listener on the main thread. */
    public static final class RightCallback implements ApiCallback<ProductRightResponse> {

        public final CameraProductRightRequestHelper helper;
        public final ProductRightApi.RequestParam param;
        public final boolean refresh;

        public RightCallback(CameraProductRightRequestHelper helper, ProductRightApi.RequestParam param, boolean refresh) {
            this.helper = helper;
            this.param = param;
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(ProductRightResponse response) {
            ThreadManager.post(2, () -> {
                finishRequest(helper);
                if (helper.listener != null) {
                    helper.listener.onSuccess(response);
                }
            });
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            if (helper.listener == null) {
                ThreadManager.post(2, () -> finishRequest(helper));
                return;
            }
            ThreadManager.post(2, new ProductRightCallbackTask(this, errorCode, errorMessage, true));
        }
    }
}
