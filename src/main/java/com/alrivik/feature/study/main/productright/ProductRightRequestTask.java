/*
 * Starts one product-right fetch for a helper. Each run makes a new ProductRightApi and a
 * RightCallback bound to this helper, param and refresh flag, so the result is routed back to the
 * helper that asked for it.
 */
package com.alrivik.feature.study.main.productright;

public final class ProductRightRequestTask implements Runnable {
    public final CameraProductRightRequestHelper helper;
    public final ProductRightApi.RequestParam param;
    public final boolean refresh;

    public ProductRightRequestTask(CameraProductRightRequestHelper helper, ProductRightApi.RequestParam param, boolean refresh) {
        this.helper = helper;
        this.param = param;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        CameraProductRightRequestHelper helper = this.helper;
        // ProductRightApi holds no per-instance state, so a new one per run changes nothing about
        // the request.
        ProductRightApi api = new ProductRightApi();
        CameraProductRightRequestHelper.RightCallback cb = new CameraProductRightRequestHelper.RightCallback(helper, param, refresh);
        api.fetchProductRights(param, cb);
    }
}
