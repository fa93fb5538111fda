/*
 * Opens the deeplink named in the received action data and reports a show; a toast text, if
 * present, appears as a short toast only after such a deeplink has been opened.
 */
package com.norveza.platform.reach.processor;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.norveza.platform.reach.ReachActionReporter;
import com.norveza.platform.reach.ReachProcessor;
import com.norveza.platform.reach.ReachReceiveData;

public class ToastProcessor implements ReachProcessor {
    @Override
    public void process(Activity activity, ReachReceiveData receiveData) {
        String deeplink = receiveData.getActionString("deeplinkAn");
        // An empty deeplink ends processing, so no toast appears and nothing is reported even when
        // toast text is set.
        if (!TextUtils.isEmpty(deeplink)) {
            DeeplinkRouter.openDeeplink(deeplink);
            ReachActionReporter.reportShow(this, receiveData, null);

            String toastString = receiveData.getActionString("toast");
            if (!TextUtils.isEmpty(toastString)) {
                Toast toast = Toast.makeText(activity, toastString, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUnregister() {

    }
}
