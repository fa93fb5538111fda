/*
 * Connects an office document activity to the host app by turning user actions into numbered
 * Message objects sent to a bound Messenger service. The activity lifecycle drives the binding and
 * a broadcast receiver. Requests made before the service connects wait in a lock-guarded list and
 * are replayed once onServiceConnected fires. Replies arrive at OfficeMessageHandler, which routes
 * them to the action callback, to toasts or to the upload UI, while stat calls go to the shared
 * OfficePageStat instance. The class also adds a cloud-upload button to the activity's top bar,
 * tracks its uploading and uploaded states, and builds an in-window clickable toast and a bottom
 * guide dialog in code. onInitOfficeActivity must run first, because most other paths read the
 * activity, handler and Messenger it sets.
 */
package com.alrivik.office;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.newsharedpreferences.SharedPreferencesNewImpl;
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.uc.framework.resources.ResourceInitializer;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.core.CMSInitializer;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.AssistantLogger;
import com.alrivik.BrowserActivity;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatContext;
import com.alrivik.business.stat.StatHelper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.downloadpage.normaldownload.Constant;
import com.alrivik.feature.recent.RecentToolStats;
import com.alrivik.feature.relay.SendToPcHelper;
import com.alrivik.office.module.IOfficeActionCallback;
import com.alrivik.office.module.IOfficeProxyHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import env.EnvInitializer;
import dimen.DimenUtils;
import fileutil.FileSizeFormatter;
import settings.FeatureSwitch;
import mime.NuFileNamer;
import stat.StatEvent;
import fv2.KeyValueStore;
import app.keyboard.AppContext;
import app.deeplink.DeeplinkRouter;
import appcontext.AppContextHolder;
import display.DisplayInfo;
import logging.Logger2;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UcOfficeProxyHandler implements IOfficeProxyHandler, LifecycleObserver {
    private static final String TAG = "UcOfficeProxyHandler";
    /**
     * Guards the pending-task list, so that queueing in pendingTask and draining in
     * handlePendingTask do not interleave.
     */
    private final Object mLock = new Object();
    private IOfficeActionCallback mOfficeActionCallback;
    /**
     * Local reply target. It is set as replyTo on outgoing messages so the service can answer into
     * OfficeMessageHandler.
     */
    private Messenger mOfficeMessageHandler;
    /**
     * Messenger to the bound service. It is null until onServiceConnected and is cleared again by
     * onServiceDisconnected.
     */
    private Messenger mOfficeMessageService;
    /**
     * Tasks waiting for the service. The list is created lazily and set back to null after each
     * drain.
     */
    private ArrayList<Runnable> mPendingTask;
    private Activity mActivity;
    /**
     * Created in onInitOfficeActivity on the calling thread's looper and used only to time toast
     * dismissal.
     */
    private Handler mHandler;
    /**
     * True from onServiceConnected until onServiceDisconnected or onStop. It decides whether
     * pendingTask runs a task or queues it.
     */
    private boolean mServiceBound;
    /**
     * Set on destroy and cleared on start. The upload UI, toast and dialog code return early while
     * it is true.
     */
    private boolean mHasDestroy;
    private OfficeBroadcastReceiver mOfficeBroadcastReceiver;
    /**
     * Read once from FeatureSwitch in onInitOfficeActivity. getQuarkDir turns a null value into an
     * empty string.
     */
    private String quarkDir = "";
    /**
     * On connect, wraps the binder and replays the queued tasks. On disconnect, clears the
     * Messenger and the bound flag, so later tasks queue until the next connection.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mOfficeMessageService = new Messenger(iBinder);
            mServiceBound = true;
            handlePendingTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mOfficeMessageService = null;
            mServiceBound = false;
        }
    };

    /**
     * The service link exists only between start and stop. Tasks issued while stopped wait in
     * mPendingTask until the next onServiceConnected.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        mHasDestroy = false;
        bindService();
        registerReceiver();
        UCOfficeService.InstanceHolder.get().setOfficeActive(true);
    }

    /**
     * mServiceBound is cleared by hand because unbindService does not deliver
     * onServiceDisconnected. Without this line, pendingTask would keep running tasks against the
     * Messenger of a released binding.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        unbindService();
        mServiceBound = false;
        unregisterReceiver();
    }

    /**
     * Cancels and drops the rotation animator, marks the office inactive and releases the stat
     * instance. The ON_STOP handler, which comes before destroy, has already unbound the service
     * and unregistered the receiver.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mHasDestroy = true;
        if (mUploadAnimator != null) {
            mUploadAnimator.cancel();
            mUploadAnimator = null;
        }
        UCOfficeService.InstanceHolder.get().setOfficeActive(false);
        OfficePageStat.InstanceHolder.get().release();
    }

    /**
     * Reports page disappearance only when StatContext has a current page, so a pause with no
     * tracked page sends nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        OfficePageStat.InstanceHolder.get();
        if (StatContext.getCurrentPage() != null) {
            StatAgent.pageDisappear(StatContext.getCurrentPage());
        }
    }

    /**
     * Pairs with onPause: each resume reports the office page again through StatHelper.pageAppear.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        OfficePageStat stat = OfficePageStat.InstanceHolder.get();
        StatHelper.pageAppear(stat, false);
    }

    /**
     * Must be called before the other entry points. mActivity is set before initEnvIfNeed because
     * that method reads it. Registering as a lifecycle observer is what lets onStart bind the
     * service. With a null lifecycle no observer is added, so no binding happens and queued tasks
     * stay queued.
     */
    @Override
    public void onInitOfficeActivity(@NonNull Activity activity, Lifecycle lifecycle,
                                     @NonNull IOfficeActionCallback actionCallback) {
        mActivity = activity;
        mOfficeActionCallback = actionCallback;
        mHandler = new Handler();
        quarkDir = FeatureSwitch.getQuarkDir();
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        initEnvIfNeed();
        // OfficeMessageHandler is a Handler created on this thread, so replies from the service
        // are handled on this thread's looper.
        mOfficeMessageHandler = new Messenger(new OfficeMessageHandler(this));

        // 是不是外部跳转
        boolean isThirdPartyOpen = isThirdPartyOpen(mActivity);
        OfficePageStat.InstanceHolder.get().setThirdPartyOpen(isThirdPartyOpen);
    }

    @Override
    public boolean isEnableUCOfficeMultiProcess() {
        return OfficeProxy.isMultiProcessEnabled();
    }

    /**
     * Reads the flag that onStart sets and onDestroy clears.
     */
    @Override
    public boolean isOfficeActive() {
        return UCOfficeService.InstanceHolder.get().isOfficeActive();
    }

    @Override
    public void applyTaskDescriptionStyle(Activity activity, int docType) {
    }

    /**
     * Maps one doc type code to both the stat format (through docTypeToFormat) and the task icon
     * and label: 1 is excel, 2 is ppt, anything else is word. For example, i = 2 records "ppt" and
     * uses the ppt icon and string. Failures in decoding or in setTaskDescription are only logged,
     * and the result is true either way.
     */
    @Override
    public boolean applyTaskDescriptionStyleV2(Activity activity, int i) {
        // 设置文件类型
        OfficePageStat.InstanceHolder.get().setDocType(docTypeToFormat(i));
        try {
            ActivityManager.TaskDescription taskDescription;
            if (i == 1) {
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.cd_uoffice_icon_excel);
                taskDescription = new ActivityManager.TaskDescription(
                        ResourceUtil.getString(R.string.office_excel), icon);
            } else if (i == 2) {
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.cd_uoffice_icon_ppt);
                taskDescription = new ActivityManager.TaskDescription(
                        ResourceUtil.getString(R.string.office_ppt), icon);
            } else {
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.cd_uoffice_icon_word);
                taskDescription = new ActivityManager.TaskDescription(
                        ResourceUtil.getString(R.string.office_word), icon);
            }
            activity.setTaskDescription(taskDescription);
        } catch (Exception e) {
            Log.e(TAG,
                    "applyTaskDescriptionStyleV2 setTaskDescription error:" + Log.getStackTraceString(e));
        }
        return true;
    }

    /**
     * Stats see every open, including an empty path. The upload button is added only for a
     * non-empty path.
     */
    @Override
    public void onFileOpen(String s) {
        OfficePageStat.InstanceHolder.get().onFileOpen(s);
        if (!TextUtils.isEmpty(s)) {
            addUploadButton(s);
        }
    }

    @Override
    public String getQuarkDir() {
        return quarkDir == null ? "" : quarkDir;
    }

    @Override
    public void showToast(@NonNull String s) {
        showToast(s, Toast.LENGTH_SHORT);
    }

    /**
     * ToastManager is tried first. If it throws, a platform Toast with the same duration is shown
     * on the application context instead.
     */
    @Override
    public void showToast(@NonNull String s, int i) {
        try {
            ToastManager.getInstance().showToast(s, false, i);
        } catch (Exception e) {
            Toast.makeText(AppContextHolder.getApplicationContext(), s, i).show();
        }
    }

    /**
     * A stored office_has_feedback of true makes this return false. When the CMS switch is on, the
     * flag is written before true is returned. The read goes through SharedPreferencesNewImpl and
     * the write through KeyValueStore, both with the same file name and key. A read failure is
     * treated as no feedback yet.
     */
    @Override
    public boolean needCollectImprovementOpinion() {
        Context context = AppContextHolder.getApplicationContext();
        boolean hasFeedback = false;
        try {
            hasFeedback = new SharedPreferencesNewImpl(SharedPreferencesUtils.getNewSharedPrefsFile(context,
                    "2b57a30be9761cbc820ff91b45066e18"), 0, null, false).getBoolean("office_has_feedback", false);
        } catch (Throwable ignored) {
        }
        if (hasFeedback) {
            return false;
        }
        boolean enableOfficeCollectFeedBack = enableOfficeCollectFeedBack();
        if (enableOfficeCollectFeedBack) {
            KeyValueStore.putBoolean(AppContextHolder.getApplicationContext(), "2b57a30be9761cbc820ff91b45066e18", "office_has_feedback", true);
        }
        return enableOfficeCollectFeedBack;
    }

    private boolean enableOfficeCollectFeedBack() {
        // Only the exact CMS value "1" enables collection. A missing parameter defaults to "0".
        return "1".equals(CMSService.getInstance().getParamConfig("cd_uc_office_collect_feedback", "0"));
    }

    @Override
    public void uploadCrashTrace(@NonNull String s, @NonNull Throwable throwable) {
        OfficeTraceHelper.reportError(s, throwable);
        Log.e(TAG, "uploadCrashTrace=" + Log.getStackTraceString(throwable));
    }

    @Override
    public void updateStatBizParams(Map<String, String> map) {
        OfficePageStat.InstanceHolder.get().updateBizParams(map);
    }

    @Override
    public void utStatOpenFileResult(boolean b, long l, long l1, @Nullable String s, boolean b1) {
        OfficePageStat.InstanceHolder.get().openFileResult(b, l, l1, s, b1);
    }

    @Override
    public void utStatCustomEvent(String eventId, String category, String eventName, Map<String, String> extras) {
        OfficePageStat.InstanceHolder.get().customEvent(eventId, category, eventName, extras);
    }

    @Override
    public void utStatExposureEvent(String eventId, String category, String eventName, Map<String, String> extras) {
        OfficePageStat.InstanceHolder.get().exposureEvent(eventId, category, eventName, extras);
    }

    @Override
    public void utStatClickEvent(String eventId, String category, String eventName, Map<String, String> extras) {
        OfficePageStat.InstanceHolder.get().clickEvent(eventId, category, eventName, extras);
    }

    /**
     * Reports the send-to-PC dialog click with fixed page, event and spm names. The caller's
     * extras are copied first, so any from_where key they contain is overwritten.
     */
    @Override
    public void utStatSendToPCDialogClick(@Nullable Map<String, String> map) {
        OfficePageStat.InstanceHolder.get();
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("ev_ct", "documents");
        StatEvent statEvent = StatEvent.build("page_documents_office_view", "news_upass_sendim",
                "a2s0k.office_view.function.send_im", eventParams);
        HashMap<String, String> extras = new HashMap<>();
        if (map != null) {
            extras.putAll(map);
        }
        extras.put("from_where", "alrivik_android_local_doc");
        StatAgent.trackEvent(statEvent, extras);
    }

    /**
     * Opens a fixed feedback web page through navigateToDeepLinkPage, which hands the URL to
     * BrowserActivity.
     */
    @Override
    public void openCollectOpinionPage() {
        String url = "https://vt.vendor.example/blm/qk-docs-feedback-230/index?uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7Cqk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%400%7COPT%3ABACK_BTN_STYLE%400";
        navigateToDeepLinkPage(url);
    }

    /**
     * Sets the stat doc type to pdf before OfficeProxy opens the file with both extra arguments
     * null.
     */
    @Override
    public void openPdf(String filePath) {
        OfficePageStat.InstanceHolder.get().setDocType("pdf");
        OfficeProxy.openFile(getActivity(), filePath, null, null);
    }

    @Override
    public void openPrivacyLicence() {
        String url = "https://terms.vendor-cdn.example/legal-agreement/terms/privacy/privacy_202004211416_56889.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        navigateToDeepLinkPage(url);
    }

    /**
     * Sends message 203 with a reply target. The home activity is brought up through
     * HomeAppNavigateRunnable 200 ms later, and only after the send succeeds. While the service is
     * unbound, the whole runnable waits in mPendingTask.
     */
    @Override
    public void openFeedback(String s) {
        pendingTask(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 203;// MSG_ID_FEEDBACK
                message.replyTo = mOfficeMessageHandler;
                try {
                    mOfficeMessageService.send(message);
                    ThreadManager.postDelayed(2, new HomeAppNavigateRunnable(UcOfficeProxyHandler.this), 200L);
                } catch (Exception e) {
                    Log.e(TAG, "openFeedback error:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * There are two paths. When relay is enabled, a logged-in user gets message 207 through
     * gotoRelayWindow and the home activity at once, while a logged-out user gets the login toast;
     * either way the result is false. Otherwise, a logged-in user gets message 201 with the path,
     * progress and excel row and column, plus click and tool-use stats, and the result is true. A
     * logged-out user gets the login toast and false.
     */
    @Override
    public boolean sendToPC(@NonNull String s, int i, int i1, int i2) {
        if (SendToPcHelper.isRelayEnabled()) {
            if (AccountManager.getInstance().isLogin()) {
                gotoRelayWindow(s);
                navigateToHomeApp();
            } else {
                ToastManager.getInstance().showClickableToast("请先登录星云", "登录", 5000, view -> gotoLogin());
            }
            return false;
        }

        if (AccountManager.getInstance().isLogin()) {
            pendingTask(() -> {
                Message message = Message.obtain();
                message.what = 201;// MSG_ID_SEND_TO_PC
                message.replyTo = mOfficeMessageHandler;
                Bundle bundle = new Bundle();
                bundle.putString("file_path", s);
                bundle.putInt("progress", i);
                bundle.putInt("excel_row", i1);
                bundle.putInt("excel_col", i2);
                message.setData(bundle);
                try {
                    mOfficeMessageService.send(message);
                } catch (Exception e) {
                    Log.e(TAG, "openOnPC error:" + Log.getStackTraceString(e));
                }
            });
            // Stats are recorded when the request is handed to pendingTask, whether or not the
            // send later succeeds.
            OfficePageStat.InstanceHolder.get();
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("ev_ct", "documents");
            StatEvent statEvent = StatEvent.build("page_documents_office_view", "file_send_pc",
                    "a2s0k.office_view.file_send.pc", eventParams);
            HashMap<String, String> extras = new HashMap<>();
            extras.put("from_where", "alrivik_android_local_doc");
            extras.put("message_type", "local_file");
            StatAgent.trackClick(statEvent, extras);
            RecentToolStats.recordToolUse("clouddrive_transport");
        } else {
            ToastManager.getInstance().showClickableToast("请先登录网盘，", "登录", 5000, view -> gotoLogin());
            return false;
        }
        return true;
    }

    /**
     * Message 205 is sent without replyTo, so the service cannot answer it through
     * OfficeMessageHandler. The home activity appears 200 ms after a successful send.
     */
    @Override
    public void checkSendToPCDetail() {
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 205;// MSG_ID_CHECK_SEND_TO_PC_DETAIL
            try {
                mOfficeMessageService.send(message);
                ThreadManager.postDelayed(2, () -> navigateToHomeApp(), 200L);
            } catch (Exception e) {
                Log.e(TAG, "checkSendToPCDetail error:" + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Message 204 also has no replyTo and follows the same send-then-navigate pattern as 205.
     */
    @Override
    public void visitFileOnPC() {
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 204;// MSG_ID_VISIT_FILE_ON_PC
            try {
                mOfficeMessageService.send(message);
                ThreadManager.postDelayed(2, () -> navigateToHomeApp(), 200L);
            } catch (Exception e) {
                Log.e(TAG, "visitFileOnPC error:" + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Message 206 has no replyTo and, like 204 and 205, navigates home 200 ms after a successful
     * send.
     */
    @Override
    public void checkSendToPCFailure() {
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 206;// MSG_ID_CHECK_SEND_TO_PC_FAILURE
            try {
                mOfficeMessageService.send(message);
                ThreadManager.postDelayed(2, () -> navigateToHomeApp(), 200L);
            } catch (Exception e) {
                Log.e(TAG, "checkSendToPCFailure error:" + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * The path is validated before the conversion page is built. An empty path or a missing file
     * ends with a toast and no navigation.
     */
    @Override
    public void convertPdf(@NonNull String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            showToast("无效的文件路径");
            return;
        }
        if (!FileSizeFormatter.exists(filePath)) {
            showToast("文件不存在");
            return;
        }
        String fileName = FileSizeFormatter.getFileName(filePath);
        goToConvertPage(Constant.ConvertType.PDF, fileName, filePath);
    }

    /**
     * Serialises the parameters with Gson and URL-encodes the JSON as UTF-8 into qk_params.
     * fileSize is sent as a string, and targetType as the enum, which Gson writes under its
     * constant name by default. The page opens only for a logged-in account; otherwise a clickable
     * login toast appears.
     */
    private void goToConvertPage(Constant.ConvertType type, String fileName, String filePath) {
        HashMap<String, Object> params = new HashMap<>(8);
        params.put("filePath", filePath);
        params.put("fileSize", String.valueOf(FileSizeFormatter.getFileSize(filePath)));
        params.put("fileName", fileName);
        params.put("targetType", type);
        params.put("backoffice", "1");
        HashMap<String, Object> statParams = new HashMap<>(2);
        statParams.put("source", "office");
        params.put("statParams", statParams);
        HashMap<String, Object> viewMode = new HashMap<>(4);
        viewMode.put("immerse", true);
        params.put("flutter_view_mode", viewMode);
        String encodeParams = null;
        try {
            encodeParams = URLEncoder.encode(new Gson().toJson(params), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        String url = "http://www.app-link.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file&qk_params="
                + encodeParams;
        if (AccountManager.getInstance().isLogin()) {
            navigateToDeepLinkPage(url);
        } else {
            ToastManager.getInstance().showClickableToast("请先登录网盘", "登录", 5000, view -> gotoLogin());
        }
    }

    /**
     * The MIME type comes from the file name's suffix through NuFileNamer, and ScreenHelper
     * reports whether an app was started. Any exception turns into the generic unknown-error
     * toast.
     */
    @Override
    public void openFileToOtherApp(@NonNull String filePath, String fileType) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                showToast("无效的文件路径");
                return;
            }
            if (!FileSizeFormatter.exists(filePath)) {
                showToast("文件不存在");
                return;
            }
            String fileName = FileSizeFormatter.getFileName(filePath);
            String extension = NuFileNamer.getSuffix(fileName);
            String mimeType = NuFileNamer.getMimeType(extension);
            boolean success = ScreenHelper.instance.startOpenFileToOthersApp(filePath, mimeType);
            if (!success) {
                showToast("打开失败");
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            showToast("遇到未知错误");
        }
    }

    /**
     * Shares the file through the system chooser with an ACTION_SEND intent. The path checks match
     * openFileToOtherApp.
     */
    @Override
    public void sendFileToOtherApp(@NonNull String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                showToast("无效的文件路径");
                return;
            }
            if (!FileSizeFormatter.exists(filePath)) {
                showToast("文件不存在");
                return;
            }
            String fileName = FileSizeFormatter.getFileName(filePath);
            String extension = NuFileNamer.getSuffix(fileName);
            String mimeType = NuFileNamer.getMimeType(extension);
            boolean success = false;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType(mimeType);
                Uri uri = FileUriHelper.getUri(AppContext.getContext(), intent, filePath, false,
                        false);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // A null URI means no shareable URI was produced, so success stays false and the
                // share-failed toast shows. An exception inside this block has the same result.
                if (uri != null) {
                    intent.setDataAndType(uri, mimeType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    getActivity().startActivity(Intent.createChooser(intent, "分享到"));
                    success = true;
                }
            } catch (Exception e) {
            }
            if (!success) {
                showToast("分享失败");
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            showToast("遇到未知错误");
        }
    }

    /**
     * Message 307 goes out with a reply target. The chosen image comes back as reply 307 and
     * reaches onSelectedImageSucceed.
     */
    @Override
    public void openImageChooser() {
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 307;// MSG_ID_OPEN_IMAGE_CHOOSER
            message.replyTo = mOfficeMessageHandler;
            try {
                mOfficeMessageService.send(message);
                ThreadManager.postDelayed(2, () -> navigateToHomeApp(), 200L);
            } catch (Exception e) {
                Log.e(TAG, "openImageChooser error:" + Log.getStackTraceString(e));
            }
        });
    }

    public IOfficeActionCallback getOfficeActionCallback() {
        return mOfficeActionCallback;
    }

    /**
     * Wraps an action code and an optional Serializable in message 306. A null obj leaves the
     * "obj" key absent rather than storing null. After a successful send, the home activity is
     * shown 200 ms later.
     */
    public void sendMessageToMainProcess(int msg, Serializable obj) {
        pendingTask(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 306;// MSG_ID_SEND_OFFICE_ACTION
                message.replyTo = mOfficeMessageHandler;
                Bundle bundle = new Bundle();
                bundle.putInt("msg", msg);
                if (obj != null) {
                    bundle.putSerializable("obj", obj);
                }
                message.setData(bundle);
                try {
                    mOfficeMessageService.send(message);
                    ThreadManager.postDelayed(2, new HomeAppNavigateRunnable(UcOfficeProxyHandler.this), 200L);
                } catch (Exception e) {
                    Log.e(TAG, "sendMessageToMainProcess error:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Starts from a fixed JSON template holding entry=office and immerse=true. It adds the single
     * path as the files array and URL-encodes the whole object into qk_params. JSON or encoding
     * errors are logged, and nothing opens.
     */
    @Override
    public void openImage(String filePath) {
        try {
            JSONObject paramObj = new JSONObject("{\n" +
                    "        \"statParams\":{\n" +
                    "            \"entry\":\"office\"\n" +
                    "        },\n" +
                    "        \"flutter_view_mode\":{\n" +
                    "            \"immerse\":true\n" +
                    "        }\n" +
                    "}");
            JSONArray files = new JSONArray();
            files.put(filePath);
            paramObj.put("files", files);
            String paramsJson = paramObj.toString();
            String encodeParams = URLEncoder.encode(paramsJson, "UTF-8");
            navigateToDeepLinkPage("https://www.app-link.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=image_browser&qk_params=" + encodeParams);
        } catch (JSONException e) {
            Log.e(TAG, "openImage error: ", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "openImage error: ", e);
        }
    }

    private Activity getActivity() {
        return mActivity;
    }

    /**
     * Starts BrowserActivity with no action or data. The Messenger requests in this class call it
     * 200 ms after a successful send.
     */
    public void navigateToHomeApp() {
        // 切换到首页
        Intent intent2 = new Intent(getActivity(), BrowserActivity.class);
        getActivity().startActivity(intent2);
    }

    /**
     * Every web or Flutter page in this class opens this way: BrowserActivity receives an
     * ACTION_VIEW intent whose data is the parsed URL.
     */
    public void navigateToDeepLinkPage(String url) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);
    }

    /**
     * The codes match applyTaskDescriptionStyleV2: 1 gives xls, 2 gives ppt, and any other value,
     * including 0 or a negative one, gives doc.
     */
    private String docTypeToFormat(int docType) {
        if (docType == 1) {
            return "xls";
        } else if (docType == 2) {
            return "ppt";
        } else {
            return "doc";
        }
    }

    /**
     * BIND_AUTO_CREATE starts OfficeMessengerService if it is not running, and the result comes
     * back through mConnection. Errors are only logged, which leaves mServiceBound false so tasks
     * keep queueing.
     */
    private void bindService() {
        Intent intent = new Intent(getActivity(), OfficeMessengerService.class);
        try {
            getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(TAG, "bindService error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Unbinding a connection that is not bound throws IllegalArgumentException, which is caught
     * and logged here.
     */
    private void unbindService() {
        try {
            getActivity().unbindService(mConnection);
        } catch (Exception e) {
            Log.e(TAG, "unbindService error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * The receiver object is created once and reused across start and stop cycles; only the
     * registration is repeated. The filter matches just one custom action.
     */
    private void registerReceiver() {
        if (mOfficeBroadcastReceiver == null) {
            mOfficeBroadcastReceiver = new OfficeBroadcastReceiver(this);
        }
        try {
            getActivity().registerReceiver(mOfficeBroadcastReceiver,
                    new IntentFilter("com.alrivik.office.intent.action.OfficeBroadcastReceiver"));
        } catch (Throwable e) {
            Log.e(TAG, "registerReceiver error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * The null check makes a stop before any registration a no-op. Unregistering a receiver that
     * is not registered throws, and that is logged.
     */
    private void unregisterReceiver() {
        if (mOfficeBroadcastReceiver != null) {
            try {
                getActivity().unregisterReceiver(mOfficeBroadcastReceiver);
            } catch (Throwable e) {
                Log.e(TAG, "unregisterReceiver error=" + Log.getStackTraceString(e));
            }
        }
    }

    // 多进程下缺失的资源
    private void initEnvIfNeed() {
        // Each onInitOfficeActivity call sets up the globals the surrounding app code reads in
        // this process: startup flags, context holders, display metrics, the key-value store,
        // resources, ToastManager, member info and CMS. The application context is set on
        // AppContextHolder unconditionally, so it is replaced even when an activity was already
        // recorded.
        RuntimeSettings.isStartUpFinish = true;// 标记启动成功
        ThreadManager.startUpFinished = true;
        // Only the first activity is recorded; a holder that already has an activity keeps it.
        if (AppContextHolder.getActivity() == null) {
            AppContextHolder.setActivity(getActivity());
            AppContextHolder.setApplicationContext(getActivity().getApplicationContext());
        }
        Context context = getActivity().getApplicationContext();
        Logger2.init(context);
        AppContextHolder.setApplicationContext(context);
        AppContext.setContext(context);
        DisplayMetrics metrics = DisplayInfo.metrics;
        DisplayInfo.metrics = context.getResources().getDisplayMetrics();
        EnvInitializer.init(context);
        KeyValueStore.init(context);
        ResourceInitializer.init(getActivity());
        // ToastManager is initialised only when no instance exists, so an existing instance is
        // kept.
        if (!ToastManager.hasInstance()) {
            ToastManager.init(getActivity());
        }
        MemberModel.getInstance().requestMemberInfo(false, null);
        // CMS starts after the holders are filled, because the context passed to it comes from
        // AppContextHolder.
        CMSInitializer.init(AppContextHolder.getApplicationContext(), SoftInfo.getVersionName(),
                SoftInfo.getSubVersion());
    }

    /**
     * Only the exact extra office_entry="external" counts. A missing intent or extra gives false.
     */
    private boolean isThirdPartyOpen(@NonNull Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        return "external".equals(intent.getStringExtra("office_entry"));
    }

    /**
     * While unbound, tasks are appended in call order. While bound, they run at once on the
     * caller's thread with mLock held.
     */
    private void pendingTask(Runnable task) {
        synchronized (mLock) {
            if (!mServiceBound) {
                if (mPendingTask == null) {
                    mPendingTask = new ArrayList<>();
                }
                mPendingTask.add(task);
            } else {
                task.run();
            }
        }
    }

    /**
     * The drain is posted through ThreadManager instead of running inside onServiceConnected.
     * Because it holds mLock, a pendingTask call from another thread waits and then, seeing
     * mServiceBound true, runs directly. Tasks run in insertion order, and the list is then
     * dropped so the next unbound period starts a fresh one.
     */
    private void handlePendingTask() {
        Runnable task = () -> {
            synchronized (mLock) {
                if (!(mPendingTask == null || mPendingTask.isEmpty())) {
                    for (Runnable task1 : mPendingTask) {
                        task1.run();
                    }
                    mPendingTask.clear();
                    mPendingTask = null;
                }
            }
        };
        ThreadManager.post(2, () -> task.run());
    }

    /**
     * Login is not performed here. Message 202 asks the service side to act, and the home activity
     * is shown 200 ms after a successful send. Every login toast in this class calls this method
     * from its click handler.
     */
    private void gotoLogin() {
        pendingTask(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 202;// MSG_ID_OPEN_MAIN_APP
                message.replyTo = mOfficeMessageHandler;
                try {
                    mOfficeMessageService.send(message);
                    ThreadManager.postDelayed(2, new HomeAppNavigateRunnable(UcOfficeProxyHandler.this),
                            200L);
                } catch (Exception e) {
                    Log.e(TAG, "gotoLogin error:" + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Message 207 carries the path under file_path, the same key that message 201 uses. It does
     * not navigate, because sendToPC calls navigateToHomeApp itself right after queueing it.
     */
    private void gotoRelayWindow(String filePath) {
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 207;// MSG_ID_ENTER_RELAY_WINDOW
            message.replyTo = mOfficeMessageHandler;
            Bundle bundle = new Bundle();
            bundle.putString("file_path", filePath);
            message.setData(bundle);
            try {
                mOfficeMessageService.send(message);
            } catch (Exception e) {
                Log.e(TAG, "openOnPC error:" + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Holds the proxy weakly, so a reply that arrives after the proxy has been collected is
     * dropped. Codes without a branch, such as 304 or 306, are ignored.
     */
    private static class OfficeMessageHandler extends Handler {
        private final WeakReference<UcOfficeProxyHandler> handlerRef;

        public OfficeMessageHandler(UcOfficeProxyHandler activity) {
            handlerRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UcOfficeProxyHandler activity = handlerRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 301) {// MSG_ID_SEND_TO_PC_RESULT_SUCCESS
                IOfficeActionCallback callback = activity.getOfficeActionCallback();
                callback.onSendToPCSucceed();
            } else if (msg.what == 302) {// MSG_ID_SEND_TO_PC_RESULT_FAILED
                IOfficeActionCallback callback = activity.getOfficeActionCallback();
                callback.onSendToPCFailed();
            } else if (msg.what == 303) {// MSG_ID_SEND_TO_PC_PROGRESS
                // A progress reply without data is ignored. Missing keys read as 0 from
                // Bundle.getLong; values such as 512 and 2048 are passed on unchanged.
                Bundle data = msg.getData();
                if (data != null) {
                    long currentSize = data.getLong("currentSize");
                    long totalSize = data.getLong("totalSize");
                    IOfficeActionCallback callback = activity.getOfficeActionCallback();
                    callback.onSendToPCProgress(currentSize, totalSize);
                }
            } else if (msg.what == 305) {// MSG_ID_SHOW_CLICKABLE_TOAST
                // 解析参数并展示 Office 样式 Toast
                try {
                    // This reply carries its Bundle in msg.obj, not in getData. A non-Bundle obj
                    // throws ClassCastException, which the catch logs. Defaults are 去查看 for the
                    // click text, 20000 ms and a source of unknown; a missing message or deepLink
                    // stays null.
                    Bundle bundle = (Bundle) msg.obj;
                    String message = bundle.getString("message", null);
                    String deepLink = bundle.getString("deepLink", null);
                    String clickText = bundle.getString("clickText", "去查看");
                    int duration = bundle.getInt("duration", 20000);
                    String sourceFrom = bundle.getString("sourceFrom", "unknown");
                    activity.showClickableToast(message, clickText, deepLink, sourceFrom, duration);
                } catch (Throwable e) {
                    AssistantLogger.logError(e);
                }
            } else if (msg.what == 307) {//MSG_ID_OPEN_IMAGE_CHOOSER_RESULT
                // arg1 of 0 marks a successful pick. Any other value sends nothing to the
                // callback.
                int flag = msg.arg1;
                if (flag == 0) {
                    Bundle data = msg.getData();
                    String filePath = data.getString("file_path");
                    IOfficeActionCallback callback = activity.getOfficeActionCallback();
                    callback.onSelectedImageSucceed(filePath);
                }
            } else if (msg.what == 308) {
                //云盘上传开始
                Bundle data = msg.getData();
                // The path from the reply goes to uploadToCloudDrive, which sends message 308 with
                // it to the service. A ReportCenter runnable is also posted through ThreadManager.
                String filePath = data.getString("file_path");
                activity.uploadToCloudDrive(filePath);
                ThreadManager.post(2, new ReportCenter());
            } else if (msg.what == 309) {
                //云盘上传成功
                ToastManager.getInstance().showCommonToast("已上传到网盘", Toast.LENGTH_SHORT);
                // The toast shows first. The button then switches to the uploaded state, so the
                // next tap opens the guide dialog.
                activity.onUploadSuccess();
            } else if (msg.what == 310) {
                //云盘上传失败
                ToastManager.getInstance().showToast("文档上传失败，请稍后重试", Toast.LENGTH_SHORT);
                // Restores the idle upload icon and re-enables the container so the upload can be
                // tried again.
                activity.stopUploadLoading();
            } else if (msg.what == 311) {
                ToastManager.getInstance().showToast("空间不足，上传失败", Toast.LENGTH_SHORT);
                activity.stopUploadLoading();
                // turnToCashRegister runs 3000 ms later and returns early if the activity was
                // destroyed or is finishing by then.
                ThreadManager.postDelayed(2, () -> {
                    activity.turnToCashRegister();
                }, 3000);
            }
        }
    }

    //-------------------------------------  上传网盘相关  -----------------------------------------------

    private FrameLayout mUploadContainer;
    /**
     * These views exist only after addUploadButton has found a top bar. Until then, the loading
     * methods change only the flags.
     */
    private ImageView mUploadBtn;
    private ImageView mUploadAnimView;
    private ObjectAnimator mUploadAnimator;
    /**
     * Set only by onUploadSuccess and never reset in this class. It decides whether a tap opens
     * the guide dialog or starts an upload.
     */
    private boolean mAlreadyUploaded = false;
    /**
     * Blocks a second upload while one is in flight. It is cleared by the success, failure and
     * out-of-space replies.
     */
    private boolean mIsUploading = false;
    /**
     * Posted by showClickableToast to hide the toast when its time is up. It does nothing after
     * destroy.
     */
    private final Runnable mToastDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHasDestroy) {
                return;
            }
            hideToastView();
        }
    };
    /**
     * Created lazily on the first showClickableToast, added to the decor view once and then
     * reused.
     */
    private OfficeToastView mToastView;

    /**
     * The VIP query parameter is appended only when MemberModel reports a VIP member. Any failure
     * while building or starting the intent is logged under the tag CloudDriveFileUploadUtil.
     */
    private void turnToCashRegister() {
        try {
            if (mHasDestroy || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            navigateToDeepLinkPage("https://b.vendor.example/apps/clouddrive_member/routes/full?" +
                    "uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktp" +
                    "rchmt&uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT" +
                    "%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afal" +
                    "se%7COPT%3AS_BAR_MODE%401%7COPT%3AW_PAGE_REFRESH%400&webComp" +
                    "ass=true&show_space_tab=1" + (MemberModel.getInstance().isVip() ? "&wish=zvip" : "") + "&entry=clouddrive_homepage_right");
        } catch (Throwable e) {
            ULog.e("CloudDriveFileUploadUtil", "turnToCashRegister error: " + e.getMessage());
        }
    }

    /**
     * The flags change even when the views are absent. Rotation is reset to 0 after cancel,
     * because cancel leaves the view at its current angle.
     */
    private void onUploadSuccess() {
        mAlreadyUploaded = true;
        mIsUploading = false;
        if (mUploadContainer != null && mUploadBtn != null && mUploadAnimView != null) {
            mUploadContainer.setEnabled(true);
            if (mUploadAnimator != null && mUploadAnimator.isRunning()) {
                mUploadAnimator.cancel();
                mUploadAnimView.setRotation(0);
            }
            mUploadAnimView.setVisibility(View.GONE);
            mUploadBtn.setImageResource(R.drawable.cd_ucoffice_already_upload);
        }
    }

    /**
     * Disabling the container makes taps during an upload do nothing, and the spinner shows over
     * the uploading background. The animator is built once to turn 360 degrees every 1000 ms and
     * repeat without end, and it is started only if not already running.
     */
    private void startUploadLoading() {
        mIsUploading = true;
        if (mUploadContainer != null && mUploadBtn != null && mUploadAnimView != null) {
            mUploadContainer.setEnabled(false);
            mUploadBtn.clearColorFilter();//ToC彩色图标
            mUploadBtn.setImageResource(R.drawable.cd_ucoffice_uploading_bg);
            mUploadAnimView.setVisibility(View.VISIBLE);
            if (mUploadAnimator == null) {
                mUploadAnimator = ObjectAnimator.ofFloat(mUploadAnimView, "rotation", 0f, 360f);
                mUploadAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mUploadAnimator.setDuration(1000);
            }
            if (!mUploadAnimator.isRunning()) {
                mUploadAnimator.start();
            }
        }
    }

    /**
     * Mirrors onUploadSuccess but returns to the upload icon instead of the uploaded one, so the
     * next tap uploads again.
     */
    private void stopUploadLoading() {
        mIsUploading = false;
        if (mUploadContainer != null && mUploadBtn != null && mUploadAnimView != null) {
            mUploadContainer.setEnabled(true);
            if (mUploadAnimator != null && mUploadAnimator.isRunning()) {
                mUploadAnimator.cancel();
                mUploadAnimView.setRotation(0);
            }
            mUploadAnimView.setVisibility(View.GONE);
            mUploadBtn.clearColorFilter();
            mUploadBtn.setImageResource(R.drawable.cd_ucoffice_upload);
        }
    }

    /**
     * The pending dismiss is removed first, so a new toast restarts its own timer instead of being
     * hidden by the previous one's.
     */
    private void hideToastView() {
        mHandler.removeCallbacks(mToastDismissRunnable);
        if (mToastView != null) {
            mToastView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a logged-in account and otherwise shows the login toast. DeeplinkRouter builds the
     * route from nested maps: empty statParams, window_mode and params, plus immerse=true.
     */
    private void openCloudDriveDocumentPage() {
        if (!AccountManager.getInstance().isLogin()) {
            ToastManager.getInstance().showClickableToast("请先登录星云", "登录", 5000, view -> gotoLogin());
            return;
        }
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> ucParams = new HashMap<>();
        ucParams.put("statParams", new HashMap<>());
        Map<String, Object> viewMode = new HashMap<>();
        viewMode.put("immerse", true);
        ucParams.put("flutter_view_mode", viewMode);
        ucParams.put("window_mode", new HashMap<>());
        ucParams.put("params", params);
        String url = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildUri("flutter",
                "cloud_disk", "/clouddrive/document_main_page", ucParams, false, null);
        navigateToDeepLinkPage(url);
    }

    /**
     * Builds the guide dialog in code. The window is full screen, transparent and undimmed, and
     * the transparent container dismisses on tap, so tapping outside the card closes the dialog.
     * The card sits at the bottom with 20 dp side margins and 80 dp above the bottom edge.
     */
    private void openToPcGuide() {
        if (mActivity == null || mActivity.isFinishing() || mHasDestroy) {
            return;
        }
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        // 白色圆角卡片
        CardView cardView = new CardView(mActivity);
        cardView.setCardBackgroundColor(Color.WHITE);
        cardView.setRadius(DimenUtils.dp(12));
        cardView.setCardElevation(DimenUtils.dp(16));
        cardView.setUseCompatPadding(true);

        // 内容容器（白卡内层）
        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(DimenUtils.dp(20), DimenUtils.dp(20), DimenUtils.dp(20), DimenUtils.dp(20));

        TextView textView = new TextView(mActivity);
        textView.setText("文档已备份网盘，可多端同步查看");
        textView.setTextColor(0xff222222);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DimenUtils.dp(16);
        linearLayout.addView(textView, layoutParams);

        // 按钮行：左右各占一半，高度一致（使用相同 paddingVertical）
        LinearLayout buttonRow = new LinearLayout(mActivity);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);

        // 左：浅蓝背景按钮
        TextView checkBackupBtn = new TextView(mActivity);
        checkBackupBtn.setText("查看备份");
        checkBackupBtn.setTextColor(0xFF0D53FF);
        checkBackupBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        checkBackupBtn.setTypeface(checkBackupBtn.getTypeface(), Typeface.BOLD);
        checkBackupBtn.setGravity(Gravity.CENTER);
        checkBackupBtn.setPadding(DimenUtils.dp(12), DimenUtils.dp(11), DimenUtils.dp(12), DimenUtils.dp(11));
        GradientDrawable leftBg = new GradientDrawable();
        // This is the blue of the button text with alpha 0x0D, about 5% opacity, which gives a
        // faint tint.
        leftBg.setColor(0x0D0D53FF);
        leftBg.setCornerRadius(DimenUtils.dp(8));
        checkBackupBtn.setBackground(leftBg);
        checkBackupBtn.setOnClickListener(v -> {
            dialog.dismiss();
            openCloudDriveDocumentPage();
        });
        // Weight 1 with zero width splits the row evenly with the right button. The 16 dp right
        // margin is the gap between the two buttons.
        LinearLayout.LayoutParams leftBtnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        leftBtnParams.rightMargin = DimenUtils.dp(16);
        buttonRow.addView(checkBackupBtn, leftBtnParams);

        // 右：深蓝主按钮
        TextView openPcBtn = new TextView(mActivity);
        openPcBtn.setText("在电脑打开");
        openPcBtn.setTextColor(Color.WHITE);
        openPcBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        openPcBtn.setTypeface(openPcBtn.getTypeface(), Typeface.BOLD);
        openPcBtn.setGravity(Gravity.CENTER);
        openPcBtn.setPadding(DimenUtils.dp(12), DimenUtils.dp(11), DimenUtils.dp(12), DimenUtils.dp(11));
        GradientDrawable rightBg = new GradientDrawable();
        rightBg.setColor(0xFF0D53FF);
        rightBg.setCornerRadius(DimenUtils.dp(8));
        openPcBtn.setBackground(rightBg);
        openPcBtn.setOnClickListener(v -> {
            dialog.dismiss();
            // 通过反射调用底栏的 handleSendToPC
            try {
                // The activity's mBottomBar and that object's mOnActionListener are reached by
                // field name. getDeclaredField checks only the exact runtime class, and getMethod
                // finds only a public handleSendToPC. A missing field or method throws and is only
                // logged, and a null listener does nothing.
                Field mBottomBarField = mActivity.getClass().getDeclaredField("mBottomBar");
                mBottomBarField.setAccessible(true);
                Object mBottomBarObj = mBottomBarField.get(mActivity);
                Field listenerField = mBottomBarObj.getClass().getDeclaredField("mOnActionListener");
                listenerField.setAccessible(true);
                Object listenerObj = listenerField.get(mBottomBarObj);
                if (listenerObj != null) {
                    Method handleSendToPCMethod = listenerObj.getClass().getMethod("handleSendToPC");
                    handleSendToPCMethod.invoke(listenerObj);
                }
            } catch (Exception e) {
                Log.e(TAG, "handleSendToPC failed: " + Log.getStackTraceString(e));
            }
        });
        LinearLayout.LayoutParams rightBtnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttonRow.addView(openPcBtn, rightBtnParams);

        linearLayout.addView(buttonRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 将内容容器添加到 CardView
        cardView.addView(linearLayout, new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT));

        // 创建 Dialog 内容容器（透明背景，点击关闭）
        android.widget.FrameLayout dialogContainer = new android.widget.FrameLayout(mActivity);
        dialogContainer.setOnClickListener(v -> dialog.dismiss());

        // 点击卡片同样关闭
        cardView.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // 将卡片定位到底部
        android.widget.FrameLayout.LayoutParams cardParams = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        cardParams.gravity = Gravity.BOTTOM;
        cardParams.leftMargin = DimenUtils.dp(20);
        cardParams.rightMargin = DimenUtils.dp(20);
        cardParams.bottomMargin = DimenUtils.dp(80);
        dialogContainer.addView(cardView, cardParams);

        dialog.setContentView(dialogContainer);

        // 底部弹出 + 透明背景
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0f);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;  // Window 全屏，但事件由 dialogContainer 处理
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }

        dialog.show();
    }

    /**
     * Three stat helpers for the clickable toast share the upload_completed event name and pass
     * the caller's source as output_from. Show is sent as an exposure; close and goto are sent as
     * clicks.
     */
    private void statToastShow(String sourceFrom) {
        HashMap<String, String> map = new HashMap<>();
        map.put("output_from", sourceFrom);
        OfficePageStat.InstanceHolder.get().exposureEvent("upload_completed_show", "view", "upload_completed", map);
    }

    private void statToastClickClose(String sourceFrom) {
        HashMap<String, String> map = new HashMap<>();
        map.put("output_from", sourceFrom);
        OfficePageStat.InstanceHolder.get().clickEvent("upload_completed_close", "view", "upload_completed", map);
    }

    private void statToastClickAction(String sourceFrom) {
        HashMap<String, String> map = new HashMap<>();
        map.put("output_from", sourceFrom);
        OfficePageStat.InstanceHolder.get().clickEvent("upload_completed_goto", "view", "upload_completed", map);
    }

    public static void openUploadTaskListPage() {
        String url = "http://www.app-link.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22params%22%3A%7B%22tab%22%3A%22transfer%22%2C%22subTab%22%3A%22upload%22%2C%22pageType%22%3A%22single_transport%22%7D%7D";
        DeeplinkRouter router = (DeeplinkRouter) DeeplinkRouter.getInstance();
        router.canHandle(url);
    }

    @Override
    public void saveAs(@NonNull String filePath) {
    }

    /**
     * An empty path ends the loading state at once instead of sending. A send failure also ends it
     * through ThreadManager. After a successful send, the spinner keeps running until reply 309,
     * 310 or 311 arrives.
     */
    public void uploadToCloudDrive(String path) {
        if (TextUtils.isEmpty(path)) {
            ThreadManager.post(2, () -> stopUploadLoading());
            return;
        }
        pendingTask(() -> {
            Message message = Message.obtain();
            message.what = 308;//MSG_ID_UPLOAD_TO_CLOUD
            message.replyTo = mOfficeMessageHandler;
            Bundle bundle = new Bundle();
            bundle.putString("file_path", path);
            message.setData(bundle);
            try {
                mOfficeMessageService.send(message);
            } catch (Exception e) {
                Log.e(TAG, "uploadToCloudDrive send error:" + Log.getStackTraceString(e));
                ThreadManager.post(2, () -> stopUploadLoading());
            }
        });
    }

    /**
     * The activity state is checked twice, before posting and again inside the posted task,
     * because the activity can finish in between. A container that already has a parent means the
     * button exists, so later opens do not add a second one. Nothing is added when no CommonTopBar
     * is found.
     */
    private void addUploadButton(String path) {
        if (mActivity == null || mActivity.isFinishing() || mHasDestroy) {
            return;
        }
        ThreadManager.post(2, () -> {
            if (mActivity == null || mActivity.isFinishing() || mHasDestroy) {
                return;
            }
            if (mUploadContainer != null && mUploadContainer.getParent() != null) {
                return;
            }
            ViewGroup contentView = (ViewGroup) mActivity.getWindow().getDecorView();
            ViewGroup topBarView = findCommonTopBar(contentView);
            if (topBarView == null) {
                return;
            }
            int iconBgSize = DimenUtils.dp(36);
            int iconSize = DimenUtils.dp(24);
            int animSize = DimenUtils.dp(12);
            mUploadContainer = new FrameLayout(mActivity);
            // The path is captured when the button is created. Opening another file later reuses
            // this button and this first path, because the attached-container check returns early.
            mUploadContainer.setOnClickListener(v -> {
                handleUploadBtnClick(path);
            });

            mUploadBtn = new ImageView(mActivity);
            mUploadBtn.setImageResource(R.drawable.cd_ucoffice_upload);
            FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(iconSize, iconSize);
            p1.gravity = Gravity.CENTER;
            mUploadContainer.addView(mUploadBtn, p1);

            mUploadAnimView = new ImageView(mActivity);
            mUploadAnimView.setImageResource(R.drawable.cd_ucoffice_uploading);
            mUploadAnimView.setVisibility(View.GONE);
            int animTopMargin = DimenUtils.dp(14); // 上传动画的顶部偏移
            FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(animSize, animSize);
            p2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            p2.topMargin = animTopMargin;
            mUploadContainer.addView(mUploadAnimView, p2);

            // Inserts the button before the top bar's last child. With 4 children, idx is 3, so
            // the button becomes the fourth of five and the old last child stays last. With no
            // children, idx is -1, which addView treats as append.
            int idx = topBarView.getChildCount() - 1;
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(iconBgSize, iconBgSize);
            p.gravity = Gravity.CENTER_VERTICAL;
            topBarView.addView(mUploadContainer, idx, p);
        });
    }


    /**
     * Searches the decor view depth-first for the first ViewGroup whose runtime class has the
     * simple name CommonTopBar. Because only the simple name is compared, a class with that name
     * in any package matches. Returns null if there is none.
     */
    private ViewGroup findCommonTopBar(ViewGroup contentView) {
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof ViewGroup) {
                if ("CommonTopBar".equals(child.getClass().getSimpleName())) {
                    return (ViewGroup) child;
                } else {
                    ViewGroup result = findCommonTopBar((ViewGroup) child);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * There are three outcomes. After a successful upload, a tap opens the guide dialog; during an
     * upload it does nothing; otherwise it enters the loading state, records a save stat event and
     * starts the upload.
     */
    private void handleUploadBtnClick(String path) {
        if (mAlreadyUploaded) {
            //已上传 弹出去PC面板
            openToPcGuide();
        } else {
            if (!mIsUploading) {
                startUploadLoading();//图标显示正在上传，禁用上传按钮
                //上传网盘
                OfficePageStat stat = OfficePageStat.InstanceHolder.get();
                stat.customEvent("save", "function", "save", stat.getBaseParams());
                uploadToCloudDrive(path);
            }
        }
    }

    /**
     * Lower bound on how long the clickable toast stays visible.
     */
    private static final int UPLOAD_SUCCESS_TOAST_DURATION = 1500; // 1.5秒

    /**
     * Hiding first also cancels any earlier dismiss timer. The view is created and attached to the
     * decor view only once, bottom-centred with 102 dp clearance. Listeners are replaced on every
     * call, so taps act on the latest deep link and source.
     */
    public void showClickableToast(String message, String clickText, String deepLink, String sourceFrom, int duration) {
        if (mHasDestroy || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideToastView();
        if (mToastView == null) {
            mToastView = new OfficeToastView(getActivity());
            mToastView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = DimenUtils.dp(102);
            params.leftMargin = DimenUtils.dp(20);
            params.rightMargin = DimenUtils.dp(20);
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            ViewParent parent = mToastView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mToastView);
            }
            decorView.addView(mToastView, params);
        }
        mToastView.setTitle(message);
        mToastView.setActionText(clickText);
        mToastView.setActionListener(v -> {
            // 点击确定按钮后收起并执行跳转
            hideToastView();
            statToastClickAction(sourceFrom);
            navigateToDeepLinkPage(deepLink);
        });
        mToastView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击关闭按钮同样隐藏
                hideToastView();
                statToastClickClose(sourceFrom);
            }
        });
        // A duration below 1500 ms is raised to 1500, so 500 becomes 1500, while the 20000 default
        // from reply 305 is kept as is.
        int duration1 = Math.max(duration, UPLOAD_SUCCESS_TOAST_DURATION);
        // bringToFront keeps the reused toast above any views added to the decor view after it was
        // first attached.
        mToastView.bringToFront();
        mToastView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mToastDismissRunnable, duration1);
        statToastShow(sourceFrom);
    }

}
