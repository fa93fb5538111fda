package heartratesupport;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.alrivik.feature.heartrate.HeartRateDetectManager;
import com.alrivik.ui.toast.ToastManager;

/**
 * Shows the messages the measurement pops up (the view model's popup event) as a toast while the
 * window lives.
 */
public final class AppBarOffsetListener implements Observer<String> {
    private final HeartRateDetectManager manager;

    public AppBarOffsetListener(HeartRateDetectManager manager) {
        this.manager = manager;
    }

    @Override
    public void onChanged(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastManager.getInstance().showCommonToast(message, Toast.LENGTH_SHORT);
        }
    }
}
