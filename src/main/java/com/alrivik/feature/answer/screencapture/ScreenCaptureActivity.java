package com.alrivik.feature.answer.screencapture;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.alrivik.feature.answer.AnswerAssistService;
import com.uc.sdk.ulog.ULog;

/**
 * Translucent activity that AnswerAssistService starts to ask the user for screen capture. The
 * permission result goes back to the service as message 1 (capture now), or 5 (create the
 * projection only) when started with "onlyRequest"; a refusal is handed on as null data, so the
 * service ends the pending request.
 */
public class ScreenCaptureActivity extends Activity {
    private static final String TAG = "ScreenCaptureActivity";
    private static final int REQUEST_CAPTURE = 1;

    private boolean onlyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onlyRequest = getIntent() != null && getIntent().getBooleanExtra("onlyRequest", false);
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (projectionManager == null) {
            sendResult(null);
            finish();
            return;
        }
        try {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        } catch (Exception e) {
            ULog.e(TAG, "createScreenCaptureIntent failed: " + e);
            sendResult(null);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            sendResult(resultCode == Activity.RESULT_OK ? data : null);
        }
        finish();
    }

    /** Binds to the running service just long enough to hand it the result. */
    private void sendResult(final Intent data) {
        final int what = onlyRequest ? 5 : 1;
        final Context appContext = getApplicationContext();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Message message = Message.obtain();
                message.what = what;
                message.obj = data;
                try {
                    new Messenger(service).send(message);
                } catch (Exception e) {
                    ULog.e(TAG, "send capture result failed: " + e);
                }
                try {
                    appContext.unbindService(this);
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        appContext.bindService(new Intent(appContext, AnswerAssistService.class), connection,
                Context.BIND_AUTO_CREATE);
    }
}
