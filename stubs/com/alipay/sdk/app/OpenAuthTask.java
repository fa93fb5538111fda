// Stand-in for the payment-app authorization SDK (com.alipay.sdk.app), which no public registry serves.
// Without the SDK no authorization can run: every task ends at once as not installed.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class OpenAuthTask {

    /** The task ended with the payment app not installed. */
    public static final int NOT_INSTALLED = 4001;

    public enum BizType {
        Invoice, AccountAuth, Deduct
    }

    /** Gets the result of an authorization. */
    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bizContent);
    }

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Starts an authorization; the stand-in reports at once that the payment app is not there. */
    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback, boolean showLoading) {
        if (callback != null) {
            callback.onResult(NOT_INSTALLED, "payment app not installed", null);
        }
    }
}
