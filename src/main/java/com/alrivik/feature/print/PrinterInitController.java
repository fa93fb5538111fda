/*
 * Connects the printer library's permission and Bluetooth-enable requests to the app through a
 * BluetoothRequestDelegate, which is registered only in the first instance per process. An enable
 * request stores its callback, opens the system enable dialog with request code 0x5 and arms a
 * 5-second timer. Whichever comes first, the activity result or the timer, reports success and
 * clears the callback. Messages either run the open-Bluetooth helper with the delegate or complete
 * a printer-init callback, and onDestroy releases the printer.
 */
package com.alrivik.feature.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;

import androidx.annotation.NonNull;

import com.deli.print.BlueToothPermissionRequestHelper;
import com.deli.print.BluetoothRequestDelegate;
import com.deli.print.DeliPrinter;
import com.deli.print.PrinterBluetooth;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionResultCallback;
import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

public class PrinterInitController extends AbstractController {
    /**
     * Once the flag is set, later instances skip init and keep mRequest null, so they ignore
     * MSG_OPEN_BLUETOOTH.
     */
    public static boolean sHashInit = false;

    private BluetoothRequestDelegate mRequest;
    private printcallback.ResultCallback<Intent> mCacheBlueToothCallback;
    /**
     * Fallback for when no activity result arrives: after 5 seconds it reports success with a null
     * Intent.
     */
    private final Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCacheBlueToothCallback != null) {
                mCacheBlueToothCallback.onResult(true, null);
                mCacheBlueToothCallback = null;
            }
        }
    };

    public PrinterInitController() {
        init();
    }

    private void init() {
        if (sHashInit) {
            return;
        }
        sHashInit = true;
        mRequest = new BluetoothRequestDelegate() {

            @Override
            public void requestPermissions(@NonNull String[] permissions, @NonNull printcallback.ResultCallback<String[]> resultCallback) {
                // Permissions are requested against the current activity; allowed reports true
                // with null, and rejected reports false with the rejected permissions.
                PermissionRequestManager.getInstance().requestPermissions(AppContextHolder.getActivity(), permissions, new PermissionResultCallback() {
                    @Override
                    public void onAllowed() {
                        resultCallback.onResult(true, null);
                    }

                    @Override
                    public void onRejected(String[] permissions) {
                        resultCallback.onResult(false, permissions);
                    }
                }, "Printer_Init");
            }

            @SuppressLint("MissingPermission")
            @Override
            public void requestEnableBluetooth(@NonNull printcallback.ResultCallback<Intent> callback) {
                // Only one pending callback is kept, so a second request before the first
                // completes replaces it.
                mCacheBlueToothCallback = callback;
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) AppContextHolder.getActivity()).startActivityForResult(enableBluetooth, 0x5);
                // Arms the fallback timer that onActivityResult cancels.
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, mDelayRunnable, 5000);
            }
        };
        PrinterBluetooth.setRequestDelegate(mRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The code matches the request code used when launching the enable dialog.
        if (requestCode == 0x5) {
            // The timer is cancelled first, so the callback is not reported a second time.
            ThreadManager.removeRunnable(mDelayRunnable);
            if (mCacheBlueToothCallback != null) {
                // Passes the returned Intent along with a true result, then drops the callback.
                mCacheBlueToothCallback.onResult(true, data);
                mCacheBlueToothCallback = null;
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared printer instance when this controller is destroyed.
        DeliPrinter.getInstance().release();
    }

    @Override
    public void onMessage(int msg, Message message) {
        if (msg == MessageDef.MSG_OPEN_BLUETOOTH) {
            // The helper runs only when the message carries a result callback and this instance
            // owns the delegate.
            if (message.obj instanceof printcallback.ResultCallback && mRequest != null) {
                new BlueToothPermissionRequestHelper(mRequest).requestOpenBluetooth((printcallback.ResultCallback) message.obj);
            }
            return;
        } else if (msg == MessageDef.MSG_INIT_PRINTER) {
            // Printer initialisation here consists only of invoking the supplied completion
            // callback.
            if (message.obj instanceof printcallback.CompletionCallback) {
                ((printcallback.CompletionCallback) message.obj).onComplete();
            }
            return;
        }
    }

    @Override
    public void onNotification(int notificationId, Message message) {

    }
}
