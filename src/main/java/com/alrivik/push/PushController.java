/*
 * Sets up push delivery for the app and keeps device push state reported. initInMainProcess or
 * initInChannelProcess checks the persisted enable_push_init flag, then on a work thread builds a
 * PushConfig with vendor adapters, initialises PushService and ReachManager, and registers with
 * PushService. The register success callback stores the token and, in the main process only, binds
 * or unbinds agoo and vendor push according to the persisted flags. Those flags are written by the
 * PushCdParamListener created in the constructor. reportDeviceInfo compares the stored token and
 * notification state with current values and schedules a delayed report.
 */
package com.alrivik.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.bririlin.browser.R;
import com.norveza.platform.reach.ReachAccountProvider;
import com.norveza.platform.reach.ReachManager;
import com.norveza.platform.reach.ReachManager2;
import com.norveza.platform.reach.ReachReceiveService;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.agoo.TaobaoRegister;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.honorpush.shell.HonorPush;
import com.uc.huaweipushpure.shell.HuaWeiPush;
import com.uc.oppopush.shell.OppoPush;
import com.uc.push.export.PushConfig;
import com.uc.push.export.PushService;
import com.uc.pushbase.AbstractAdapter;
import com.uc.sdk.ulog.ULog;
import com.uc.xiaomipush.shell.MiPush;
import com.alrivik.BrowserActivity;
import com.alrivik.business.stat.PageTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.push.CustomPushStateHelper;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.util.AppContextProvider;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import account.UserIdProvider;
import appcontext.AppContextHolder;
import appcore.IconResolver;
import boost.AppQuickBooster;
import cms.CmsConfig;
import compat.ChannelFactory;
import debug.DebugConfig;
import devicereport.AnalyticsClient;
import devicereport.DeviceInfoListener;
import dispatch.DispatcherCommander;
import notifyguide.GuideToOpenNotification;
import notification.NotificationUtils;
import app.push.PushRouter;
import core.config.CoreKeys;
import appconfig.AppConfig;
import fv2.KeyValueStore;
import util.StringUtils2;
import ulog.PushMessageListener;
import vendorpush.VendorPush;

import java.util.HashMap;
import java.util.Map;

public class PushController extends BaseController {

    /**
     * Maps service ids to the class that receives their data; both ids go to ReachReceiveService.
     * This shared static map is returned by getServices and read by the app receiver's
     * getAllServices and getService.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        {
            put("sq-octopus-ACCS-Server", ReachReceiveService.class.getName());
            put("shuqireaderantest", ReachReceiveService.class.getName());
        }
    };

    /**
     * Created in the constructor. Creating it registers for the three push switches and copies any
     * already-loaded values into KeyValueStore, which initPush and registerAgoo read.
     */
    private PushCdParamListener mPushCDHelper;

    /**
     * Static, so it spans controller instances in the process: the first foreground change after
     * start skips the boost, and later ones may boost.
     */
    private static boolean sIsFirstBoost = true;

    /**
     * Binds the logged-in user's uid both in PushService and on the ACCS client tagged agoo, and
     * does nothing when logged out or when the uid is empty. Any Throwable is swallowed, so if
     * PushService.bindUser throws, the ACCS bind is skipped too.
     */
    public static void bindAccsUser() {
        // 绑定userid
        try {
            if (AccountManager.getInstance().isLogin() == true) {
                String uid = AccountManager.getInstance().getAccountInfo().getUid();
                if (!TextUtils.isEmpty(uid)) {
                    PushService.bindUser(AppContextHolder.getApplicationContext(), uid,
                            null);
                    String configTag = "agoo";
                    ACCSClient accsClient = ACCSClient.getAccsClient(configTag);
                    accsClient.bindUser(uid);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Unbinds unconditionally, in the same order as bindAccsUser. A throw from
     * PushService.unbindUser skips the ACCS unbind and is swallowed.
     */
    public static void unbindAccsUser() {
        // 解绑userid
        try {
            PushService.unbindUser(AppContextHolder.getApplicationContext(), null);
            String configTag = "agoo";
            ACCSClient accsClient = ACCSClient.getAccsClient(configTag);
            accsClient.unbindUser();
        } catch (Throwable e) {
        }
    }

    /**
     * Only creates the switch listener; push itself is started by initInMainProcess or
     * initInChannelProcess.
     */
    public PushController() {
        mPushCDHelper = new PushCdParamListener();
    }

    @Override
    public void onMessage(int id, Message msg) {
        if (MessageDef.MSG_INIT_PUSH_CD == msg.what) {
        } else if (MessageDef.MSG_PUSH_SETTING == msg.what) {
            // msg.obj must be a non-null Boolean, because it is cast and unboxed for
            // switchPushState.
            switchPushState((Boolean)msg.obj);
        }
    }

    @Override
    public void onNotification(int id, Message msg) {
        // Acts only on foreground changes that leave the app in the foreground.
        if (msg.what == NotificationDef.N_FOREGROUND_CHANGE && RuntimeSettings.sIsForeground) {
            if (sIsFirstBoost) {
                sIsFirstBoost = false;
            } else {
                String brand = Build.BRAND;
                // The boost runs only for brand huawei or honor, compared ignoring case, and not
                // on the first foreground change.
                if (StringUtils2.equalsIgnoreCase("huawei", brand) || StringUtils2.equalsIgnoreCase("honor", brand)) {
                    new AppQuickBooster().boost(0);
                }
            }
            // Not forced, so a report is scheduled only if the token or notification state
            // changed, or more than 12 hours passed since the last report.
            reportDeviceInfo(false);
        }
    }

    /**
     * Push starts here only in the :channel or :push process; other processes return without doing
     * any work.
     */
    public static void initInChannelProcess(Application application) {
        if (isChannelProcess(application)) {
            initPush(application);
        }
    }

    /**
     * 主进程初始化推送并上报通知开关状态
     */
    public static void initInMainProcess(Application application) {
        GuideToOpenNotification.setEnabled(false);
        // 主进程初始化推送
        initPush(application);

        // The notification-state stat is sent even when initPush returned early because
        // enable_push_init is false; any exception while sending it is ignored.
        try {
            // 上报通知开启提醒状态统计
            boolean enable = NotificationManagerCompat.from(application).areNotificationsEnabled();
            HashMap<String, String> map = new HashMap<>();
            // Encoded as "1" when notifications are enabled for the app and "0" otherwise.
            map.put("notification_enable", enable ? "1" : "0");
            StatAgent.onCustomEvent(null, 19999, "ck_notification_state", null,
                    null, null,
                    map
            );
        } catch (Exception e){
            //ignore
        }

    }

    /**
     * Checks the persisted switch, which defaults to true when never written; false means no push
     * setup at all in this process.
     */
    private static void initPush(Application application) {
        boolean enableInit =
                KeyValueStore.getBoolean("enable_push_init", true);
        if (!enableInit) {
            return;
        }
        // PageTracker.init runs on the calling thread, while the rest of the setup moves to the
        // work thread, so this method returns before PushService is ready.
        PageTracker.init();
        ThreadManager.post(ThreadManager.THREAD_WORK, () -> initPushInner(application));
    }

    /**
     * Runs on the work thread. Adapters are added to config before PushService.init receives it,
     * and HonorPush joins last, only when the CMS switch allows. PushService.init runs before
     * registerAgoo, which calls PushService.register.
     */
    private static void initPushInner(Application application) {
        ReachManager.setDebugMode(DebugConfig.getInstance().isDebug());
        PushConfig config = new PushConfig();
        AbstractAdapter oppoPush = new OppoPush();
        oppoPush.setAppKey("YOUR_OPPO_APP_KEY");
        oppoPush.setAppSecret("YOUR_OPPO_APP_SECRET");
        config.addAdapter(oppoPush);
        config.addAdapter(new HuaWeiPush());
        config.addAdapter(new VendorPush());
        AbstractAdapter miPush = new MiPush();
        miPush.setAppId("YOUR_MI_APP_ID");
        miPush.setAppKey("YOUR_MI_APP_KEY");
        config.addAdapter(miPush);
        String loggerAppId = "";
        config.setAppKey("YOUR_ACCS_APP_KEY");
        config.setLoggerAppId(loggerAppId);
        config.setChannelDescription(application.getString(R.string.channel_desc_push));
        config.setChannelName(application.getString(R.string.channel_name_push));
        config.setSmallIcon(IconResolver.resolve(R.mipmap.notification_small_icon));
        // Debug output is on in any build that is not an official release.
        config.setDebug(!ReleaseConfig.isOfficialRelease());
        config.setLaunchActivity(BrowserActivity.class.getName());
        // Token reports from analytics reach reportDeviceInfo2UPush only when the map is
        // non-empty; a null or empty map is logged and dropped.
        AnalyticsClient.getInstance()
                .setDeviceInfoListener(new DeviceInfoListener() {
                    @Override
                    public void onDeviceInfo(final HashMap<String, String> map, final String arg1) {
                        ULog.i("CustomPushStateHelper", "reportDeviceInfo " + "arg1:" + arg1 + " map:" + map);
                        if (map != null && !map.isEmpty()) {
                            reportDeviceInfoBridge(map, arg1);
                        }
                    }
                });

        config.setLogDir(FreePathConfig.getExternalAppSubDirPath("QuarkPush"));
        config.setAppReceiver(new IAppReceiver() {
            @Override
            public void onBindApp(final int errorCode) {

            }

            @Override
            public void onBindUser(final String userId, final int errorCode) {

            }

            @Override
            public void onUnbindUser(final int errorCode) {

            }

            @Override
            public void onUnbindApp(final int errorCode) {

            }

            @Override
            public Map<String, String> getAllServices() {
                return getServices();
            }

            @Override
            public String getService(final String serviceId) {
                // Unknown ids, or ids mapped to an empty class name, return an empty string rather
                // than null.
                String clz = (String) getServices().get(serviceId);
                if (!TextUtils.isEmpty(clz)) {
                    return clz;
                }
                return "";
            }

            @Override
            public void onData(final String userId, final String dataId, final byte[] data) {

            }

            @Override
            public void onSendData(final String dataId, final int errorCode) {

            }
        });
        // Defaults to true, so HonorPush is added unless the CMS value turns it off.
        boolean registerHonorSwitch = CmsConfig.getBoolean("cms_register_honor_push_switch", true);
        if (registerHonorSwitch) {
            config.addAdapter(new HonorPush());
        }
        PushService.init(application, config);
        ReachManager2.getInstance().setConvertResources(true);
        // Both values are read on each call: the account id comes from UserIdProvider, and the
        // activity is returned only when the current context is an Activity, otherwise null.
        ReachManager.init(application, "agoo", new ReachAccountProvider() {
            @Override
            public String getAccountId() {
                return UserIdProvider.getUserId();
            }

            @Override
            public Activity getCurrentActivity() {
                Context context = AppContextHolder.getCurrentContext();
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                return null;
            }
        });
        // Registers ReachReceiveService under ReachManager's service id, after ReachManager.init
        // has run.
        GlobalClientInfo.getInstance(application).registerService(ReachManager.getServiceId(),
                ReachReceiveService.class.getName());
        // Registration runs after PushService.init and ReachManager.init in this sequence.
        registerAgoo(application);


        PushRouter.getInstance().registerReceiver("ULOG_PUSH", new PushMessageListener());
        // The OPPO channel is created last, and only on API 26+ OPPO devices.
        createOppoChannelChannel(application);
    }

    /**
     * Returns the shared static map itself, so a caller that changes it also changes what
     * getService returns.
     */
    static Map getServices() {
        return SERVICES;
    }

    private static final String NOVEL_NOTIFICATION_CHANNEL_ID_OPPO = "SUBS_NOVEL";
    /**
     * Creates the SUBS_NOVEL channel with default importance and its content shown on the lock
     * screen.
     */
    private static void createOppoChannelChannel(@NonNull Context context) {
        // NotificationChannel needs API 26 (O), so older releases and non-OPPO devices return
        // early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isOppoDevice()) {
            return;
        }

        NotificationChannel channel = ChannelFactory.createChannel(NOVEL_NOTIFICATION_CHANNEL_ID_OPPO,
                "个人订阅",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("个人订阅、书籍更新");
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so repeated init
        // keeps a single channel.
        manager.createNotificationChannel(channel);
    }

    /**
     * The first non-empty value among manufacturer, model and brand decides alone. For example,
     * manufacturer "Foo" gives false even if brand is "oppo"; model and brand are read only when
     * the earlier fields are empty.
     */
    private static boolean isOppoDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            return "oppo".equalsIgnoreCase(manufacturer);
        }

        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            return "oppo".equalsIgnoreCase(model);
        }

        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            return "oppo".equalsIgnoreCase(brand);
        }
        return false;
    }

    /**
     * Checks enable_push_init again, because this runs later on the work thread and the switch may
     * have been updated since initPush checked it.
     */
    private static void registerAgoo(Application app) {
        boolean enableInit =
                KeyValueStore.getBoolean("enable_push_init", true);
        if (!enableInit) {
            return;
        }
        // Logs the start of registration with an empty parameter map, before the result is known.
        StatAgent.onCustomEvent(null, 19999, "agoo_register_begin", null,
                null, null,
                new HashMap<String, String>()
        );
        PushService.register(app, new PushService.RegisterCallback() {

            // Both outcomes are passed to WelleVex2WidgetManager.onRegisterResult; failure carries
            // the SDK's error code and message.
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                //初始化失败
                WelleVex2WidgetManager.onRegisterResult(false, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String deviceToken) {
                //初始化成功
                WelleVex2WidgetManager.onRegisterResult(true, null, null);
                // The token is stored in every process that registers; the steps below run only in
                // the main process.
                CoreKeys.tokenKey = deviceToken;
                // 仅主进程继续处理
                if (!RuntimeSettings.sIsMainProcess) {
                    return;
                }
                // 更新
                updateTducParamBridge(deviceToken);

                // Defaults to true. Bind and unbind exceptions are swallowed, so the vendor step
                // below still runs.
                boolean bindAgoo = KeyValueStore.getBoolean("enable_push_bind", true);
                if (bindAgoo) {
                    int agooFlag = PushService.sAgooFlag;
                    try {
                        TaobaoRegister.bindAgoo(app, null);
                    } catch (Exception e) {
                    }
                } else {
                    int agooFlag = PushService.sAgooFlag;
                    try {
                        TaobaoRegister.unbindAgoo(app, null);
                    } catch (Exception e) {
                    }
                }

                // Vendor push is enabled or disabled on each successful registration to match the
                // persisted switch.
                boolean bindVendor = KeyValueStore.getBoolean("enable_push_vendor", true);
                if (bindVendor) {
                    PushService.enableVendorPush(app);
                } else {
                    PushService.disableVendorPush(app);
                }
            }
        });
    }

    /**
     * True only for process names that are exactly the package name plus :channel or :push; for
     * example, com.example:push is true and com.example is false.
     */
    private static boolean isChannelProcess(Context context) {
        return TextUtils.equals(RuntimeSettings.sProcessName,
                context.getPackageName() + ":channel")
            || TextUtils
                .equals(RuntimeSettings.sProcessName, context.getPackageName() + ":push");
    }

    /**
     * Decides whether to schedule a device-info report and how long to wait. It only reads the
     * stored token, the notification state and the last-report time, and writes none of them.
     */
    private static void reportDeviceInfo(boolean forceReport) {
        final String localToken = AppConfig.getInstance().getString("UBIMiAeTd", "");

        final String curToken = CustomPushStateHelper.getDeviceId();

        // Compares in encrypted form: the current device id is encrypted the same way
        // updateTDUCParam stored the registration token, so both methods must use one scheme for
        // the comparison to match.
        final boolean isTokenChanged = !TextUtils.equals(localToken, EncryptHelper.encryptAndUrlEncodeByExternalKey(curToken, EncryptMethod.SECURE_AES128));

        long delayTime = 0;
        long defaultDelayTime;
        // With both device id and vendor token known, the report is posted without delay. If
        // either is empty it waits 30,000 ms, unless the CMS switch below disables delays.
        if (!TextUtils.isEmpty(curToken) && !TextUtils.isEmpty(
                CustomPushStateHelper.getVendorToken())) {
            defaultDelayTime = 0;
        } else {
            defaultDelayTime = 30 * 1000;
        }

        // cms控制不延迟
        if (!CmsConfig.getBoolean("cms_push_device_info_delay_disable", false)) {
            delayTime = defaultDelayTime;
        }

        final String localNotificationStatus = AppConfig.getInstance().getString("last_notification_status", "");
        final String curNotificationStatus = NotificationUtils.areNotificationsEnabled(AppContextHolder.getApplicationContext()) ? "1" : "0";
        final boolean isNotificationStatusChanged =
                !StringUtils2.isEqual(localNotificationStatus, curNotificationStatus);
        boolean shouldReport = false;
        if (!forceReport) {
            // A missing timestamp defaults to -1, so a first run counts as overdue. The window is
            // 12 * 60 * 60_000 = 43,200,000 ms; for example, a report 13 hours ago qualifies and
            // one 11 hours ago does not.
            long lastReportTs = AppConfig.getInstance().getLong("self_push_las_report_timestamp", -1);
            long now = System.currentTimeMillis();
            if (now - lastReportTs > 12 * 60 * 60_000) {
                shouldReport = true;
            }
        } else {
            shouldReport = true;
        }
        ULog.i("CustomPushStateHelper", "reportDeviceInfo " + "isNotificationStatusChanged:" + isNotificationStatusChanged + " tokenHasChanged:" + isTokenChanged + " forceReport:" + shouldReport);
        if (isTokenChanged || isNotificationStatusChanged || shouldReport) {
            // Event type "2" means only the time window or a force triggered the report; "1" means
            // the token or the notification state changed.
            final String eventType = (!isTokenChanged && !isNotificationStatusChanged) ? "2" : "1";
            // Cancels the pending runnable returned for this event type, then posts it on the UI
            // thread after delayTime.
            ThreadManager.removeRunnable(CustomPushStateHelper.scheduleDeviceInfoReport(eventType));
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, CustomPushStateHelper.scheduleDeviceInfoReport(eventType),
                    delayTime);
        }
    }

    private static void updateTducParamBridge(String deviceToken) {
        updateTDUCParam(deviceToken);
    }

    private static void reportDeviceInfoBridge(final HashMap<String, String> map,
                                               final String arg1) {
        reportDeviceInfo2UPush(map, arg1);
    }

    /**
     * Handles token reports from analytics. Only arg1 "report_token" is acted on; any other value
     * is ignored.
     */
    private static void reportDeviceInfo2UPush(final HashMap<String, String> map,
                                               final String arg1) {
        if ("report_token".equals(arg1)) {
            if (map != null && !map.isEmpty()) {
                // 获取上报的token信息
                final String token = map.get("token");
                // 获取上报的channel
                final String channel = map.get("channel");
                // An accs token becomes the device id. On devices matching none of the vendor
                // names, it also fills the vendor token, so both are set and reportDeviceInfo
                // posts without delay. Tokens from any other channel, including a missing channel,
                // become the vendor token.
                if ("accs".equals(channel)) {
                    CustomPushStateHelper.setDeviceId(token);
                    if (!isDeviceHasVendor()) {
                        CustomPushStateHelper.setVendorToken(token);
                    }

                } else {
                    CustomPushStateHelper.setVendorToken(token);
                }
                // Forced, so each token report schedules a report.
                reportDeviceInfo(true);
            }
        }
    }

    /**
     * True when manufacturer, model or brand equals oppo, vivo, honor, huawei or xiaomi, ignoring
     * case. A Throwable, such as one caused by a null field, yields false.
     */
    private static boolean isDeviceHasVendor() {
        try {
            String[] zhiLing = new String[] {"oppo", "vivo", "honor", "huawei", "xiaomi"};
            String curManu = Build.MANUFACTURER;
            String curModel = Build.MODEL;
            String curBrand = Build.BRAND;
            for (int i = 0;i < zhiLing.length; i++) {
                if (curManu.equalsIgnoreCase(zhiLing[i]) || curModel.equalsIgnoreCase(zhiLing[i])
                        || curBrand.equalsIgnoreCase(zhiLing[i])) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Encrypts and URL-encodes the token with the external key and stores that value under the key
     * reportDeviceInfo reads. It then passes the same encrypted value to the dispatcher.
     */
    private static void updateTDUCParam(String token) {
        String decryptToken =
                EncryptHelper.encryptAndUrlEncodeByExternalKey(token, EncryptMethod.SECURE_AES128);
        AppConfig.getInstance().putString("UBIMiAeTd", decryptToken);

        DispatcherCommander.getInstance().updatePushToken(decryptToken);
    }

    /**
     * Turning push on reruns the full main-process init, which still honours enable_push_init.
     * Turning it off unbinds agoo and disables vendor push for the current context but leaves the
     * persisted switches unchanged, so a later successful registration applies them again.
     */
    private void switchPushState(boolean isEnable) {
        if (isEnable) {
            initInMainProcess(AppContextProvider.getApplication());
        } else {
            Context context = AppContextHolder.getCurrentContext();
            int agooFlag = PushService.sAgooFlag;
            try {
                TaobaoRegister.unbindAgoo(context, null);
            } catch (Exception e) {
            }
            PushService.disableVendorPush(AppContextHolder.getCurrentContext());
        }
    }
}
