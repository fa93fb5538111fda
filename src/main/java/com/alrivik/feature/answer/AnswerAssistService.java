/*
 * Runs the screen-capture side of answer assist as a bound foreground service. Clients talk to it
 * through a Messenger, and each message code starts one step: getting a MediaProjection, mirroring
 * the screen into an ImageReader, or turning one frame into a Bitmap. A full capture goes through
 * requestCapturePermission, then setIntent with a permission result Intent delivered by message 1,
 * then createVirtualDisplay. The display's onResumed, or an 800 ms timeout, then calls
 * processImage, whose frame is checked for blackness and either handed to ScreenCaptureManager or
 * retried. The projection, display and reader persist between captures and are released only
 * through releaseResources. endCapture only records and resets the per-capture counters and the
 * mIsRequesting guard.
 */
package com.alrivik.feature.answer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.BrowserActivity;
import com.alrivik.MainActivity;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.answer.screencapture.ScreenCaptureActivity;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import blackcheck.BlackCheckTask;
import compat.ChannelFactory;
import app.notification3.BaseNotificationBuilder;
import app.notification2.NotificationItem;
import screencapture.ScreenCaptureManager;
import urlutil.StringCrypto;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnswerAssistService extends Service {
    private static final String TAG = "AnswerAssistService";
    public static final int MODE_DEFAULT = 0;
    /**
     * Id of the foreground notification. isForeground looks for this id among the active
     * notifications to decide whether a projection can be created right away.
     */
    private static final int NOTIFICATION_ID = 1823;
    private Handler mHandler;
    /**
     * Counts empty acquireLatestImage results within one capture; endCapture stores it in the
     * cache map and resets it.
     */
    private int mRetryCaptureCount = 0;
    /**
     * Counts frames judged black within one capture; endCapture stores it in the cache map and
     * resets it.
     */
    private int mBlackCount = 0;
    /**
     * Raised when setIntent cannot create a projection. Any value above zero makes isForeground
     * return false and lengthens the back-off. For example, 3 failures give 800 + 300 = 1100 ms,
     * and 12 or more failures hit the 2000 ms cap.
     */
    private int mFailCount = 0;
    private MediaProjectionManager mProjectionManager;
    private MediaProjection mMediaProjection;
    private MediaProjection.Callback mProjectionCallback;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Guard set by requestCapturePermission, so repeated requests are dropped until endCapture
     * clears it. The timeout in setIntent also captures only while this is set.
     */
    private boolean mIsRequesting = false;

    /**
     * One-shot flag shared by the display's onResumed and the timeout in setIntent. Each calls
     * getAndSet(false), so whichever runs first triggers the capture and the other does nothing.
     * createVirtualDisplay re-arms it.
     */
    AtomicBoolean hasIntentCapture = new AtomicBoolean(true);

    /**
     * Its binder is what onBind returns; clients send message codes to it, and ServiceHandler
     * handles them.
     */
    private final Messenger mMessenger = new Messenger(new ServiceHandler());

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * constructs the service.
     */
    class ServiceHandler extends Handler {
        ServiceHandler() {
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            ULog.i(TAG, "handle message: " + msg.what);
            switch (msg.what) {
                // Message 1 carries a permission result Intent for a full capture. It is used at
                // once only if isForeground confirms the notification is posted, because creating
                // a projection needs the foreground service; otherwise setIntent is retried after
                // the back-off.
                case 1:
                    Intent data = (Intent) msg.obj;
                    if (isForeground(AnswerAssistService.this)) {
                        ULog.i(TAG, "MSG_GET_DATA: start capture now");
                        setIntent(AnswerAssistService.this, data);
                    } else {
                        long delayTime = 800 + getFailCount(AnswerAssistService.this) * 100L;
                        delayTime = Math.min(delayTime, 2000);
                        ULog.i(TAG, "MSG_GET_DATA: start capture later");
                        getHandler(AnswerAssistService.this).postDelayed(new AssetBatchRunnable(this,
                                data), delayTime);
                    }
                    break;
                case 2:
                    ScreenCaptureManager.getInstance().onCropCancel();
                    break;
                // Message 5 uses the same gating as message 1, but startCapture only sets up the
                // projection and display and does not take a frame.
                case 5:
                    Intent dataOnly = (Intent) msg.obj;
                    if (isForeground(AnswerAssistService.this)) {
                        ULog.i(TAG, "MSG_ONLY_REQUEST_MEDIA: start capture now");
                        startCapture(AnswerAssistService.this, dataOnly);
                    } else {
                        ULog.i(TAG, "MSG_ONLY_REQUEST_MEDIA: start capture later");
                        long delayTime = 800 + getFailCount(AnswerAssistService.this) * 100L;
                        delayTime = Math.min(delayTime, 2000);
                        getHandler(AnswerAssistService.this).postDelayed(new BackupActionIconClickListener(this, dataOnly), delayTime);
                    }
                    break;
                // Message 6 starts a capture, message 7 opens the question-search page in
                // BrowserActivity in a new task, and message 8 asks for projection permission only
                // if none is held.
                case 6:
                    requestCapturePermission(AnswerAssistService.this);
                    break;
                case 7:
                    Intent checkInIntent = new Intent(AnswerAssistService.this, BrowserActivity.class);
                    checkInIntent.putExtra("key_jump_url",
                            "https://www.browser.example/?qk_tech=flow_window&desktop_entry=camera&camera_tab=scan_document&camera_sub_tab=questionsearch&entry=screenshot");
                    checkInIntent.setAction(Intent.ACTION_MAIN);
                    checkInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(checkInIntent);
                    break;
                case 8:
                    requestCapturePermissionOnly(AnswerAssistService.this, AnswerAssistService.this);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        ULog.i(TAG, "截屏服务：onBind");
        // On O and later the "answer" channel is created before the notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(ChannelFactory.create("answer", "answer",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationItem item = new NotificationItem(ResourceUtil.getString(R.string.AnswerAssistService_80e729c5),
                ResourceUtil.getString(R.string.AnswerAssistService_edc3edf2));
        Intent intent3 = new Intent(this, MainActivity.class);
        intent3.putExtra("key_jump_url", StringCrypto.addParam("https://www.browser.example/?qk_tech=flow_window&desktop_entry=camera&camera_tab=scan_document&camera_sub_tab=questionsearch&entry=screenshot",
                "entry", "screenshotturnonpush"));
        intent3.setAction(Intent.ACTION_MAIN);
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        item.contentIntent = PendingIntent.getActivity(this, 0, intent3, 0);
        item.key = "answer";
        item.icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        item.priority = R.mipmap.notification_small_icon;
        item.timestamp = System.currentTimeMillis();
        Notification notification = new BaseNotificationBuilder(item).build(this);
        // 1 is Notification.DEFAULT_SOUND.
        notification.defaults = 1;
        // From Android Q, a service holding a MediaProjection must be a foreground service of the
        // media-projection type. Binding, not starting, is what brings this service to the
        // foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ULog.i(TAG, "截屏服务：onUnbind");
        ScreenCaptureManager.getInstance().onServiceDisconnected2();
        endCapture();
        stopForeground(true);
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ULog.i(TAG, "截屏服务onStartCommand");
        // START_STICKY asks the system to recreate the service if its process is killed. No
        // capture work happens here; captures are driven only by bound messages.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Main-thread handler for the projection and display callbacks and for the delayed retries
        // and the timeout.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        ULog.i(TAG, "截屏服务onDestroy");
        ScreenCaptureManager.getInstance().onServiceDisconnected2();
        endCapture();
        stopForeground(true);
        // Same teardown as onUnbind, plus releaseResources, so the projection is stopped and the
        // reader closed.
        releaseResources();
        super.onDestroy();
    }

    /**
     * Creates a screen-sized display that mirrors into the ImageReader's surface. It re-arms
     * hasIntentCapture so that the first onResumed after creation reads a frame delay ms later.
     * Later onResumed calls, for instance after a pause, find the flag cleared and only log.
     */
    protected VirtualDisplay createVirtualDisplay(final long delay) {
        hasIntentCapture.set(true);
        return mMediaProjection.createVirtualDisplay("ScreenCapture",
                DeviceInfo3.ScreenUtilHelper.getScreenWidth(),
                DeviceInfo3.ScreenUtilHelper.getScreenHeight(),
                DeviceInfo3.ScreenUtilHelper.getDensityDpi(),
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                getImageReader().getSurface(), new VirtualDisplay.Callback() {
                    @Override
                    public void onPaused() {
                        ULog.i(TAG, "mVirtualDisplay.onPaused");
                    }

                    @Override
                    public void onResumed() {
                        ULog.i(TAG, "mVirtualDisplay.onResumed");
                        if(hasIntentCapture.getAndSet(false)) {
                            com.uc.util.base.thread.ThreadManager.postDelayed(2, new ResumeCaptureRunnable(this),
                                    delay);
                        }else{
                            ULog.e(TAG, "hasIntentCapture = false");
                        }
                    }

                    @Override
                    public void onStopped() {
                        ULog.e(TAG, "mVirtualDisplay.onStopped");
                    }
                }, mHandler);
    }

    /**
     * Takes one frame. It hides the float view so the view is not in the screenshot and sets
     * manager state 6. It then either posts processImage after delay on the existing display, or
     * creates a display and lets onResumed schedule the read. Retries call this with 100 ms and
     * fresh requests with 50 ms.
     */
    private void doCapture(long delay) {
        ULog.i(TAG, "doCapture");
        // Without a projection nothing can be captured. The float view is restored, the counters
        // are reset, the failure is reported and a toast is shown.
        if (mMediaProjection == null) {
            ULog.e(TAG, "doCapture: mMediaProjection == null");
            View floatView = AnswerAssistManager.getInstance().mFloatView;
            if (floatView != null) {
                floatView.setVisibility(View.VISIBLE);
            }
            endCapture();
            AnswerCache.report("cap_fail","mediaProjection_null");
            AnswerAssistManager.showToast(ResourceUtil.getString(R.string.AnswerAssistService_c0728275));
            return;
        }
        View floatView = AnswerAssistManager.getInstance().mFloatView;
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
        AnswerAssistManager.getInstance().setState(6);
        if (mVirtualDisplay != null) {
            com.uc.util.base.thread.ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    ULog.i(TAG, "doCapture: run");
                    processImage();
                }
            }, delay);
        } else {
            mVirtualDisplay = createVirtualDisplay(delay);
        }
    }

    /**
     * Lazily creates a screen-sized reader of format 1 (PixelFormat.RGBA_8888, which is why the
     * lint warning is suppressed) that holds at most 2 images. processImage copies plane 0 into an
     * ARGB_8888 bitmap, so it depends on these 4-byte pixels.
     */
    @SuppressLint("WrongConstant")
    private ImageReader getImageReader() {
        if (mImageReader == null) {
            mImageReader = ImageReader.newInstance(
                    DeviceInfo3.ScreenUtilHelper.getScreenWidth(),
                    DeviceInfo3.ScreenUtilHelper.getScreenHeight(),
                    1,
                    2
            );
        }
        return mImageReader;
    }

    static int getFailCount(AnswerAssistService answerAssistService) {
        return answerAssistService.mFailCount;
    }

    static Handler getHandler(AnswerAssistService answerAssistService) {
        return answerAssistService.mHandler;
    }

    /**
     * Reports whether the service's own notification is currently posted, which serves as the test
     * that the service is in the foreground. It returns false below Android N, after any
     * projection failure, when notifications are disabled, when the id is not found, or on any
     * exception, and each of these sends callers down the delayed path.
     */
    static boolean isForeground(AnswerAssistService context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        if (context.mFailCount > 0) {
            return false;
        }
        try {
            NotificationManager notificationManager = (NotificationManager) AppContextHolder.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.areNotificationsEnabled() && notificationManager.getActiveNotifications() != null) {
                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                for (StatusBarNotification notification : notifications) {
                    if (notification.getId() == NOTIFICATION_ID) {
                        ULog.i(TAG, "service is foreground");
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            ULog.e(TAG, Log.getStackTraceString(e));
            return false;
        }
        return false;
    }

    /**
     * Launches ScreenCaptureActivity with onlyRequest=true when no projection is held, and does
     * nothing if one exists. Unlike requestCapturePermission, it does not set mIsRequesting.
     */
    static void requestCapturePermissionOnly(AnswerAssistService answerAssistService, Context applicationContext) {
        if (answerAssistService.mMediaProjection == null) {
            ULog.e(TAG, "requestCapturePermissionOnly no mMediaProjection , startActivityForResult");
            Intent startIntent = new Intent(applicationContext, ScreenCaptureActivity.class);
            startIntent.putExtra("onlyRequest", true);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            applicationContext.startActivity(startIntent);
        }
    }

    /**
     * Receives the black-check result. Any value other than 1, including null, counts as a usable
     * frame: the counters are reset and the bitmap goes to ScreenCaptureManager. A value of 1 is
     * treated as a black frame and retried.
     */
    public static void handleBitmapCheck(AnswerAssistService answerAssistService, Bitmap bitmap, Integer run) {
        if (run == null || run != 1) {
            answerAssistService.endCapture();
            ScreenCaptureManager.getInstance().onBitmapCaptured(bitmap);
            return;
        }
        ULog.e(TAG, "!!! detect black bitmap： mBlackCount = " + answerAssistService.mBlackCount);
        // blackCount is the count before the increment. Retries happen for counts 0, 1 and 2, so the fourth
        // black frame gives up and reports BlackCount=4.
        int blackCount = answerAssistService.mBlackCount;
        int previousBlackCount = answerAssistService.mBlackCount;
        answerAssistService.mBlackCount = previousBlackCount + 1;
        // Retry a few times before giving up on a black frame
        if (blackCount <= 2) {
            // The display already exists here, so doCapture only posts processImage again after
            // 100 ms.
            answerAssistService.doCapture(100L);
            return;
        }
        // Giving up on black frames keeps the projection and display; only the counters are reset
        // and the float view is restored.
        answerAssistService.endCapture();
        AnswerAssistManager.showToast(ResourceUtil.getString(R.string.AnswerAssistService_6cd99431));
        View floatView = AnswerAssistManager.getInstance().mFloatView;
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
        AnswerCache.report("cap_fail","detect_black_bitmap_BlackCount=" + (previousBlackCount + 1));
    }

    /**
     * Reads the newest frame from the reader and converts plane 0 into a Bitmap. It then runs the
     * black check off the main thread and passes the result to handleBitmapCheck.
     */
    private void processImage() {
        long time = System.currentTimeMillis();
        Image image = getImageReader().acquireLatestImage();
        // There is no frame yet. Counts 0, 1 and 2 retry after 100 ms, so the fourth empty read
        // gives up and reports retryCount=4.
        if (image == null) {
            ULog.e(TAG, "processing image get null, do again: mRetryCaptureCount = " + mRetryCaptureCount);
            int previousRetryCount = this.mRetryCaptureCount;
            this.mRetryCaptureCount = previousRetryCount + 1;
            if (previousRetryCount < 3) {
                doCapture(100L);
                return;
            }
            ULog.e(TAG, "processImage: retry capture fail");
            int retryCount = mRetryCaptureCount;
            // Unlike the black-frame path, this failure releases the projection, so the next
            // requestCapturePermission goes back through ScreenCaptureActivity.
            releaseResources();
            View floatView = AnswerAssistManager.getInstance().mFloatView;
            if (floatView != null) {
                floatView.setVisibility(View.VISIBLE);
            }
            endCapture();
            AnswerAssistManager.showToast(ResourceUtil.getString(R.string.AnswerAssistService_99e7b9f4));
            AnswerCache.report("cap_fail", "processImage_retry_capture_fail=retryCount=" + retryCount);
            return;
        }
        ULog.i(TAG, "processing image");
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] plane = image.getPlanes();
        ByteBuffer pixelBuf = plane[0].getBuffer();
        int pixelStride = plane[0].getPixelStride();
        int rowStride = plane[0].getRowStride();
        // Rows may be padded, so the bitmap is first made rowStride/pixelStride pixels wide to
        // match the buffer layout. For example, width 1080, pixelStride 4 and rowStride 4352 give
        // a 1088-wide bitmap, which is then cropped to 1080.
        int rowBufferWidth = rowStride / pixelStride;
        Bitmap screenBitmap = Bitmap.createBitmap(rowBufferWidth, height, Bitmap.Config.ARGB_8888);
        screenBitmap.copyPixelsFromBuffer(pixelBuf);
        if (pixelStride * width != rowStride) {
            ULog.i(TAG, "pixelStride * width != rowStride, create empty bitmap");
            screenBitmap = Bitmap.createBitmap(screenBitmap, 0, 0, width, height);
        }
        // Closing the image returns it to the reader. The reader holds at most 2 images, so
        // keeping them would exhaust it and make later acquireLatestImage calls fail.
        image.close();
        ULog.i(TAG, "(use time) capture bitmap " + (System.currentTimeMillis() - time));
        // The lambda needs an effectively final copy because screenBitmap may have been reassigned
        // by the crop.
        Bitmap finalScreenBitmap = screenBitmap;
        ThreadManager.post(ThreadManager.THREAD_NORMAL, new BlackCheckTask(screenBitmap, 1000L, (ValueCallback<Integer>) value -> {
            handleBitmapCheck(this, finalScreenBitmap, value);
        }));
    }

    /**
     * Runs a full capture from a permission result. It creates the projection, registers
     * StopCaptureCallback, hides the float view and creates the display with an 800 ms delay
     * before reading. A null Intent or a failed projection ends the capture and is reported, and a
     * failed projection also raises mFailCount.
     */
    public void setIntent(Context context, Intent data) {
        ULog.i(TAG, "setIntent");
        AnswerCache.getCacheMap().put("cap_start_ts", System.currentTimeMillis());
        if (data == null) {
            ULog.e(TAG, "setIntent: Intent == null");
            endCapture();
            AnswerCache.report("cap_fail_auth_cap", "Intent_null");
            return;
        }
        mMediaProjection = createMediaProjection(context, data);
        if (mMediaProjection == null) {
            ULog.e(TAG, "setIntent: mMediaProjection == null");
            mFailCount++;
            endCapture();
            AnswerCache.report("cap_fail_auth_cap","mediaProjection_null");
            return;
        }

        mProjectionCallback = new StopCaptureCallback();
        mMediaProjection.registerCallback(mProjectionCallback, mHandler);
        View floatView = AnswerAssistManager.getInstance().mFloatView;
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
        ULog.i(TAG, "setIntent: createDisplay ");
        mVirtualDisplay = createVirtualDisplay(800);
        if (mVirtualDisplay == null) {
            ULog.e(TAG, "setIntent: mVirtualDisplay == null");
        } else {
            // Capture anyway if the display has not reported onResumed in time
            mHandler.postDelayed(() -> {
                if(hasIntentCapture.getAndSet(false)) {
                    // The timeout captures only while a request started by
                    // requestCapturePermission is still open. doCapture(50) then posts
                    // processImage, because the display now exists.
                    if (mIsRequesting) {
                        ULog.i(TAG, "Callback timeout, doCapture");
                        doCapture(50);
                    }
                }
            }, 800);
            ULog.i(TAG, "setIntent: VirtualDisplay: state= " + mVirtualDisplay.getDisplay().getState());
        }
    }

    /**
     * Sets up the projection and display from a permission result without reading a frame or
     * touching the float view. The display is created directly rather than through
     * createVirtualDisplay, so hasIntentCapture is not re-armed. A failure here does not raise
     * mFailCount. A later requestCapturePermission finds the projection and captures through
     * doCapture.
     */
    public void startCapture(Context context, Intent data) {
        AnswerCache.getCacheMap().put("cap_start_ts", System.currentTimeMillis());
        if (data == null) {
            endCapture();
            AnswerCache.report("cap_fail_auth_cap", "Intent_null");
            return;
        }
        mMediaProjection = createMediaProjection(context, data);
        if (mMediaProjection == null) {
            endCapture();
            AnswerCache.report("cap_fail_auth_cap","mediaProjection_null");
            return;
        }
        mProjectionCallback = new ProjectionStopCallback();
        // ProjectionStopCallback only logs. With a null handler, the callback runs on the calling
        // thread's looper.
        mMediaProjection.registerCallback(mProjectionCallback, null);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                "ScreenCapture",
                DeviceInfo3.ScreenUtilHelper.getScreenWidth(),
                DeviceInfo3.ScreenUtilHelper.getScreenHeight(),
                DeviceInfo3.ScreenUtilHelper.getDensityDpi(),
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                getImageReader().getSurface(), new CaptureDisplayCallback(), mHandler);
    }

    /**
     * Closes one capture attempt. It stores the finish time and the retry counters in
     * AnswerCache's map, then resets them and clears mIsRequesting so the next request is
     * accepted. The projection, display and reader stay alive for reuse.
     */
    public void endCapture() {
        ULog.i(TAG, "endCapture");
        Map<String, Object> cacheMap = AnswerCache.getCacheMap();
        cacheMap.put("cap_timestamp", System.currentTimeMillis());
        cacheMap.put("black_retry_count", mBlackCount);
        cacheMap.put("cap_retry_count", mRetryCaptureCount);
        mBlackCount = 0;
        mRetryCaptureCount = 0;
        mIsRequesting = false;
    }

    /**
     * Static entry used by StopCaptureCallback to release everything.
     */
    static void stopCapture(AnswerAssistService context) {
        context.releaseResources();
    }

    /**
     * Releases the display, reader and projection in that order and nulls each one, so later null
     * checks and getImageReader start fresh. The callback is unregistered before stop, so
     * StopCaptureCallback does not run for a stop this method made itself.
     */
    private void releaseResources() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.unregisterCallback(mProjectionCallback);
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    /**
     * Entry point for a capture (message 6). It drops repeat calls while a request is open. It
     * asks for permission through ScreenCaptureActivity when no projection is held, and otherwise
     * captures right away with a 50 ms delay.
     */
    public void requestCapturePermission(Context context) {
        if (mIsRequesting) {
            ULog.e(TAG, "isRequesting-- return");
            return;
        }
        mIsRequesting = true;
        if (mMediaProjection == null) {
            ULog.e(TAG, "requestCapturePermission no mMediaProjection , startActivityForResult");
            Intent startIntent = new Intent(context, ScreenCaptureActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(startIntent);
        } else {
            AnswerCache.getCacheMap().put("cap_start_ts", System.currentTimeMillis());
            doCapture(50);
        }
    }

    @Nullable
    protected MediaProjection createMediaProjection(Context context, Intent intent) {
        try {
            if (mProjectionManager == null) {
                mProjectionManager = (MediaProjectionManager) context.getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE);
            }
            return mProjectionManager.getMediaProjection(Activity.RESULT_OK, intent);
        } catch (Exception e) {
            ULog.w(TAG, "service_not_foreground");
            ULog.w(TAG, Log.getStackTraceString(e));
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return null;
    }

    private class StopCaptureCallback extends MediaProjection.Callback {
        StopCaptureCallback() {
        }

        @Override
        public void onStop() {
            ULog.i(TAG, "mMediaProjection.onStop()");
            stopCapture(AnswerAssistService.this);
            endCapture();
        }
    }

    /** The delayed MSG_GET_DATA path: creates the projection and captures once the back-off has passed. */
    private final class AssetBatchRunnable implements Runnable {
        private final Intent data;

        AssetBatchRunnable(ServiceHandler handler, Intent data) {
            this.data = data;
        }

        @Override
        public void run() {
            setIntent(AnswerAssistService.this, data);
        }
    }

    /** The delayed MSG_ONLY_REQUEST_MEDIA path: creates the projection and display only. */
    private final class BackupActionIconClickListener implements Runnable {
        private final Intent data;

        BackupActionIconClickListener(ServiceHandler handler, Intent data) {
            this.data = data;
        }

        @Override
        public void run() {
            startCapture(AnswerAssistService.this, data);
        }
    }

    /** Posted by the display's onResumed after the requested delay: reads the frame. */
    private final class ResumeCaptureRunnable implements Runnable {
        ResumeCaptureRunnable(VirtualDisplay.Callback callback) {
        }

        @Override
        public void run() {
            ULog.i(TAG, "onResumed: processImage");
            processImage();
        }
    }
}
