/*
 * Handles a toast reach action by showing the "toast" string from the received data as a short
 * Toast, then reporting the show.
 */
package app.reach.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.norveza.platform.reach.ReachActionReporter;
import com.norveza.platform.reach.ReachProcessor;
import com.norveza.platform.reach.ReachReceiveData;

public class ToastReachHandler implements ReachProcessor {

    @Override
    public void process(Activity activity, ReachReceiveData data) {
        String toast = data.getActionString("toast");
        // An empty or absent string skips both the toast and the show report.
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();

            // 上报显示
            ReachActionReporter.reportShow(this, data, null);
        }
    }

    @Override
    public void onUnregister() {
    }

    @Override
    public void onRegister() {
    }
}
