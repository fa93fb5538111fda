/*
 * Installs the PikachuKit debug tool with a DebugMenuKit and a set of build parameters, then shows
 * it, each step gated by a successful ConnectionChecker check. onMessage and showPikachu both
 * request initialization when the flag is still false, then ask for the tool to be shown.
 * initPiKaChu and showPikachu each start their own check, and nothing here orders the show
 * callback after the install callback. The only shared state is isInitPikachu, which these
 * callbacks read and set under a lock on the controller.
 */
package com.alrivik.feature.pikachu;

import android.os.Message;

import androidx.annotation.Nullable;

import app.welsatix.DebugMenuKit;

import com.uc.utest.pikachukit.PikachuKit;
import com.uc.utest.pikachukit.kit.IKit;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.config.SoftInfo;
import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import connectivity.ConnectionChecker;

public class PiKaChuController extends AbstractController {
    private static String TAG = "PiKaChuController";
    /**
     * Becomes true only inside a successful check callback, just before install, so repeated calls
     * before then each start a new connection check.
     */
    public Boolean isInitPikachu = false;

    public void initPiKaChu() {
        ConnectionChecker.check(new ConnectionChecker.ConnectionCheckListener() {
            @Override
            public void onConnectionChecked(boolean flag, @Nullable HttpsURLConnection paramHttpsURLConnection) {
                if (!flag) {
                    return;
                }
                // Testing and setting the flag under the controller's monitor lets only the first
                // of several successful checks go on to install.
                synchronized (PiKaChuController.this) {
                    if (isInitPikachu) {
                        return;
                    }
                    // Set before install runs, so if install throws, later calls still see true
                    // and do not try again.
                    isInitPikachu = true;
                }
                ArrayList<IKit> kits = new ArrayList<>();
                DebugMenuKit debugMenuKit = new DebugMenuKit();
                kits.add(debugMenuKit);
                // Parameters are set before install; the values mix fixed strings with build data
                // from SoftInfo and the platform id from ScreenHelper.
                PikachuKit.setInitParamms("k3_project", "quark_android");
                PikachuKit.setInitParamms("browserVersion", SoftInfo.getVersionName());
                PikachuKit.setInitParamms("browser_product_phase", SoftInfo.getSubVersion());
                PikachuKit.setInitParamms("region", "\u4e2d\u6587\u7248");
                PikachuKit.setInitParamms("buildseq", SoftInfo.getBuildSeq());
                PikachuKit.setInitParamms("pf", ScreenHelper.INSTANCE.getPfid());
                PikachuKit.setInitParamms("isPeckerCheckUid", "1");
                PikachuKit.setInitParamms("isShowInnerFeature", "0");
                PikachuKit.setInitParamms("isShowSwitch", "0");
                PikachuKit.setInitParamms("isPeckerNeedUserContact", "1");
                PikachuKit.install(PikachuKit.getApplication(), kits);
            }
        });
    }

    @Override
    public void onMessage(int msg, Message msgObj) {
        // Both message ids take the same path.
        if (msg == MessageDef.MSG_ENABLE_PIKACHU_DEBUG_TOOL || msg == MessageDef.MSG_INIT_PIKACHU) {
            if (!isInitPikachu) {
                initPiKaChu();
            }
            // Runs whether or not install has happened yet; the show step waits only on its own
            // connection check.
            showPikachu();
        }
    }

    @Override
    public void onNotification(int i, Message message) {
    }

    public void showPikachu() {
        if (!isInitPikachu) {
            initPiKaChu();
        }
        // A separate check from the one in initPiKaChu, so a failed check here skips showing even
        // when install succeeded.
        ConnectionChecker.check(new ConnectionChecker.ConnectionCheckListener() {
            @Override
            public void onConnectionChecked(boolean flag, @Nullable HttpsURLConnection paramHttpsURLConnection) {
                if (!flag) {
                    return;
                }
                // Shown on the UI thread after 500 ms rather than on the thread that delivers the
                // check result.
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        PikachuKit.showPikachu();
                    }
                }, 500);
            }
        });
    }
}
