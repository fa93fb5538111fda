/*
 * Starts the launch-boost library at app startup when a remote config switch allows it, and turns
 * its two profile callbacks into log lines and custom stat events. Both events carry the same
 * ev_ct tag so they can be grouped, while their own keys tell the write step from the compile
 * step.
 */
package boost;

import android.app.Application;

import androidx.annotation.Nullable;

import com.uc.launchboost.LaunchBoost;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;

import launchlistener.LaunchBoostListener;

import java.util.HashMap;

public class LaunchBoostManager {
    public static void start(Application application) {
        // Only the exact string "1" enables the feature; a missing key falls back to "0", and any
        // other value leaves the library unstarted.
        if (CMSService.getInstance().getParamConfig("enable_launch_boost", "0").equals("1")) {
            LaunchBoost.Builder builder = new LaunchBoost.Builder(application);
            builder.setMode(3);
            builder.setListener(new LaunchBoostListener() {
                @Override
                public void onProfileWritten(int code, @Nullable String exception, long sizeBefore, long sizeAfter) {
                    ULog.i("Boost.", "code = " + code + " throw = " + exception);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("ev_ct", "ev_ct_launch_boost");
                    hashMap.put("write_pro_code", String.valueOf(code));
                    // The exception key is added only when there is non-empty text, so a clean run
                    // sends no empty field.
                    if (exception != null && exception.length() > 0) {
                        hashMap.put("write_pro_exp", exception);
                    }
                    hashMap.put("prof_bef_w", String.valueOf(sizeBefore));
                    hashMap.put("prof_aft_w", String.valueOf(sizeAfter));
                    StatAgent.onCustomEvent("launch_boost_write", hashMap);
                }

                @Override
                public void onProfileCompiled(boolean success, @Nullable String exception, long odexSizeBefore, long odexSizeAfter) {
                    ULog.w("Boost.", "suc = " + success + " throw = " + exception + "odex [" + odexSizeBefore + "," + odexSizeAfter + "]");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("ev_ct", "ev_ct_launch_boost");
                    // Success is sent as "1" or "0" because the stat map holds only strings.
                    hashMap.put("compile_pro_suc", success ? "1" : "0");
                    if (exception != null && exception.length() > 0) {
                        hashMap.put("compile_pro_exp", exception);
                    }
                    hashMap.put("odex_len_bef_c", String.valueOf(odexSizeBefore));
                    hashMap.put("odex_len_aft_c", String.valueOf(odexSizeAfter));
                    StatAgent.onCustomEvent("launch_boost_compile", hashMap);
                }
            });
            // Nothing runs until start is called on the built instance, so the listener has to be
            // set on the builder before this line.
            LaunchBoost.create(builder.build()).start();
        }
    }
}
